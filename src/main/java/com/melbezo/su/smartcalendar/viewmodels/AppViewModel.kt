/*
 * Declares a view model tied to the Application object through AndroidViewModel.
 */
package com.melbezo.su.smartcalendar.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class AppViewModel(application: Application) : AndroidViewModel(application) {
    fun reset() {
    }
}
