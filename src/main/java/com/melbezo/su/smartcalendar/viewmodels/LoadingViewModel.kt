/*
 * Holds a loading message and a loading flag for the UI to observe. Each change is launched on the
 * main dispatcher in viewModelScope, so callers on any thread can use it, and pending changes are
 * dropped once the view model is cleared.
 */
package com.melbezo.su.smartcalendar.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.melbezo.su.smartcalendar.R
import app.util2.logMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoadingViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The message starts as the loading_msg string resource and the flag starts false.
     */
    private val message = MutableLiveData<String>(application.getString(R.string.loading_msg))
    private val loading = MutableLiveData<Boolean>(false)

    fun getMessage(): LiveData<String> = message

    fun getLoading(): LiveData<Boolean> = loading

    fun hideLoading() {
        viewModelScope.launch(Dispatchers.Main) {
            // Logs the thread name, which is the main thread given the dispatcher.
            logMessage(Thread.currentThread().name)
            loading.value = false
        }
    }

    fun showLoading() {
        viewModelScope.launch(Dispatchers.Main) {
            loading.value = true
        }
    }

    fun updateMessage(string: String) {
        viewModelScope.launch(Dispatchers.Main) {
            message.value = string
        }
    }
}
