/*
 * ListPreference that also passes every value written through setValue to a single optional
 * callback.
 */
package com.melbezo.su.smartcalendar.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.preference.ListPreference

class MyListPreference constructor(context: Context?, attrs: AttributeSet?) : ListPreference(context!!, attrs) {
    private var listener: ((String?) -> Unit)? = null

    fun setListener(l: (String?) -> Unit) {
        listener = l
    }

    /**
     * notifyChanged asks the list to rebind this row before the callback runs, and the callback
     * fires even when the same value is set again.
     */
    override fun setValue(value: String?) {
        super.setValue(value)
        notifyChanged()
        listener?.invoke(value)
    }
}
