/*
 * Shows the share settings screen by inflating preferences from the setting_share XML resource,
 * starting at the requested root key.
 */
package com.melbezo.su.smartcalendar.ui

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import com.melbezo.su.smartcalendar.R

class ShareSettingFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.setting_share, rootKey)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
