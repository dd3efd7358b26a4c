/*
 * Serves user screens by passing calls to a lazily created UserRepository. Most methods return the
 * repository's results directly. loadUserInfo has the repository fill userLiveData in the
 * background. reportDevice gathers device details and the push id into a map and sends it through
 * updateProfile. The loading LiveData starts as true and is switched by showLoading and
 * hideLoading.
 */
package com.melbezo.su.smartcalendar.viewmodels

import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.cloudsync.UserRepository
import com.melbezo.su.smartcalendar.api.BaseResource
import com.melbezo.su.smartcalendar.app.MyApplication
import com.melbezo.su.smartcalendar.bean.User
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UserViewModel : ViewModel() {

    private val userRepository: UserRepository by lazy {
        UserRepository()
    }


    val userLiveData = MutableLiveData<BaseResource<User>>()
    var loading = MutableLiveData<Boolean>(true)


    fun changePassword(email: String, oldPassword: String, newPassword: String) =
        userRepository.changePassword(email, oldPassword, newPassword)

    fun getUser(name: String): MutableLiveData<BaseResource<User>> {
        return userRepository.getUserByName(name)
    }

    fun getResultMessage() = userRepository.getServerVersion()
    fun loadUserInfo() {
        // The work runs in GlobalScope, so it is not cancelled when this view model is cleared.
        GlobalScope.launch {
            userRepository.getCurrentUser(userLiveData)
        }
    }

    suspend fun reportDevice() {
        // Give the push registration a moment to deliver its id
        if (MyApplication.instance.headerCache["Push-Id"]==null || MyApplication.instance.headerCache["Push-Id"]!!.isEmpty()){
            // The wait happens once and the id is not checked again, so push-id can still be sent
            // as the text "null".
            delay(1000)
        }
        val kv=HashMap<String, String>()
        // headerCache values may be null, and toString turns null into "null".
        kv["deviceid"]=MyApplication.instance.headerCache["X-Device-Id"].toString()
        // Below API 29, imei is sent empty and mac as the literal "mac". From API 29 on, they
        // carry the build fingerprint and the build time.
        if (android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.Q) {
            kv["imei"] = ""
            kv["mac"] = "mac"
        }else{
            try {
                kv["imei"] = android.os.Build.FINGERPRINT
            }catch (ex:java.lang.Exception){
            }
            try {
                kv["mac"] = android.os.Build.TIME.toString()
            }catch (ex:java.lang.Exception){
                kv["mac"] = android.os.Build.TIME.toString()
            }
        }
        try {
            kv["model"] = android.os.Build.MODEL
            kv["manufacturer"] = android.os.Build.MANUFACTURER
        }catch (ex:java.lang.Exception){
        }
        kv["android"] = android.os.Build.VERSION.SDK_INT.toString()
        kv["push-id"]= MyApplication.instance.headerCache["Push-Id"].toString()
        userRepository.updateProfile(kv)
    }

    /**
     * These use setValue, which LiveData only allows on the main thread.
     */
    fun showLoading() {
        loading.value = true
    }

    fun hideLoading() {
        loading.value = false
    }
}
