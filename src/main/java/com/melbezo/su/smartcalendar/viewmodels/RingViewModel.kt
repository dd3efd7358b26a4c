/*
 * Keeps a list of path strings and the latest ring result in LiveData for observers. The path
 * methods change the one shared list in place and then assign it back, so observers hear of each
 * change. postRing wraps its three values in a RingResult.
 */
package com.melbezo.su.smartcalendar.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melbezo.su.smartcalendar.bean.RingResult

class RingViewModel : ViewModel() {
    val paths = MutableLiveData<ArrayList<String>>(ArrayList())
    val ringResult = MutableLiveData<RingResult>()

    fun addPath(path: String) {
        val s = paths.value
        s?.add(path)
        // Changing the list does not notify observers, so assigning the same list again does.
        paths.value = s
    }

    fun clearPaths() {
        val s = paths.value
        s?.clear()
        paths.value = s
    }

    fun removePath(path: String) {
        // An empty path is ignored and observers are not notified.
        if (path.length > 0) {
            val s = paths.value
            s?.remove(path)
            paths.value = s
        }
    }

    fun postRing(ringType: Int, ringTime: Long, openID: String) {
        ringResult.value = RingResult(ringType, ringTime, openID)
    }
}
