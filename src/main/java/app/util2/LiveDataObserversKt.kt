/*
 * Observes LiveData holding BaseResource values and unpacks each emission into callbacks, bound to
 * an activity or to a fragment's view lifecycle. The result observers call back on every emission
 * with a success flag, code, data and message text. The value observer calls back only with data
 * from a successful result.
 */
package app.util2

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.melbezo.su.smartcalendar.api.BaseResource

fun <T> MutableLiveData<BaseResource<T>>.observeResultInActivity(
    activity: AppCompatActivity,
    callback: (isSuccess: Boolean, code: Int, data: T?, msg: String) -> Unit
) {
    observe(activity) { result ->
        dispatchResultForActivity(
            this, callback, result
        )
    }
}

@Suppress("unused")
fun <T> MutableLiveData<BaseResource<T>>.observeResultInFragment(
    fragment: Fragment,
    callback: (isSuccess: Boolean, code: Int, data: T?, msg: String) -> Unit
) {
    // viewLifecycleOwner needs the fragment's view to exist, and observation ends when that view
    // is destroyed.
    observe(fragment.viewLifecycleOwner) { result ->
        dispatchResultForFragment(
            this, callback, result
        )
    }
}

fun <T> MutableLiveData<BaseResource<T>>.observeValueInFragment(
    fragment: Fragment, callback: (data: T) -> Unit
) {
    observe(fragment.viewLifecycleOwner) { result ->
        dispatchValue(callback, result)
    }
}

// 成功且有数据时回调 true，其余情况回调 false
private fun <T> dispatchResultForFragment(
    liveData: MutableLiveData<BaseResource<T>>,
    callback: (Boolean, Int, T?, String) -> Unit,
    result: BaseResource<T>,
) {
    when {
        // A success with null data still reports false with its code and message, so isSuccess
        // alone doesn't set the flag.
        result.isSuccess -> result.data?.let {
            callback(true, result.code, it, result.msg.toString())
        } ?: callback(false, result.code, result.data, result.msg.toString())

        else -> callback(false, result.code, null, result.msg.toString())
    }
}

// 成功且有数据时回调 true，其余情况回调 false
private fun <T> dispatchResultForActivity(
    liveData: MutableLiveData<BaseResource<T>>,
    callback: (Boolean, Int, T?, String) -> Unit,
    result: BaseResource<T>,
) {
    when {
        result.isSuccess -> result.data?.let {
            callback(true, result.code, it, result.msg.toString())
        } ?: callback(false, result.code, result.data, result.msg.toString())

        else -> callback(false, result.code, null, result.msg.toString())
    }
}

// 仅在成功且有数据时回调
private fun <T> dispatchValue(
    callback: (T) -> Unit,
    result: BaseResource<T>,
) {
    when {
        // Failures and successes without data are dropped silently.
        result.isSuccess -> result.data?.let {
            callback(it)
        }

        else -> {}
    }
}
