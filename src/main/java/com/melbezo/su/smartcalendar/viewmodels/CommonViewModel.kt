/*
 * Carries one-off toast and snackbar requests from any screen to whichever UI observes them. Each
 * show method wraps the message and duration in a LabeledText and sets it on the matching
 * LiveData. The Res variants first resolve a string resource, then pass only the text on.
 */
package com.melbezo.su.smartcalendar.viewmodels

import android.app.Application
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.launch
import app.util2.LabeledText
import app.util2.NonNullObserverLiveData

class CommonViewModel(application: Application) : AndroidViewModel(application) {
    val toastMessage by lazy {
        NonNullObserverLiveData()
    }

    val snackBarMessage by lazy {
        NonNullObserverLiveData()
    }


    // length 只作为字符串的格式化参数，显示时使用默认时长
    fun showSnackBarRes(@StringRes res:Int,length:Int = Snackbar.LENGTH_SHORT){
        val msg = getApplication<Application>().applicationContext.getString(res, length)
        showSnackBar(msg)
    }

    fun showSnackBar(msg:String,length:Int = Snackbar.LENGTH_SHORT){
        // launch runs on viewModelScope's main dispatcher, so the value is always set on the main
        // thread, and it runs immediately when called from the main thread.
        viewModelScope.launch {
            snackBarMessage.value = LabeledText(msg,length)
        }
    }

    // length 只作为字符串的格式化参数，显示时使用默认时长
    fun showToastRes(@StringRes res: Int,length:Int = Toast.LENGTH_SHORT){
        val msg = getApplication<Application>().applicationContext.getString(res, length)
        showToast(msg)
    }

    fun showToast(msg:String,length:Int = Toast.LENGTH_SHORT){
        viewModelScope.launch {
            toastMessage.value = LabeledText(msg,length)
        }
    }
}
