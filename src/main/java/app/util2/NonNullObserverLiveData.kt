/*
 * Adds an observe variant that drops null LabeledText values and passes only non-null ones to a
 * single-method callback.
 */
package app.util2

import androidx.lifecycle.LifecycleOwner

/**
 * ObservableLiveData，只回调非 null 的值。
 */
open class NonNullObserverLiveData : ObservableLiveData<LabeledText?>() {
    fun interface ValueCallback {
        fun onValueChanged(value: LabeledText)
    }

    fun observeNonNull(owner: LifecycleOwner, observer: ValueCallback) {
        super.observe(owner) { value -> notifyIfNonNull(observer, value) }
    }

    companion object {
        private fun notifyIfNonNull(observer: ValueCallback, value: LabeledText?) {
            if (value == null) return
            observer.onValueChanged(value)
        }
    }
}
