/*
 * Starts the account flows (email code, registration, QQ registration and password reset) by
 * calling UserRepository. It returns the repository's LiveData for the caller to observe. Both
 * registration paths first read the install channel from the manifest meta-data key
 * "UMENG_CHANNEL".
 */
package com.melbezo.su.smartcalendar.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.melbezo.su.smartcalendar.api.BaseResource
import com.melbezo.su.smartcalendar.bean.User

import app.cloudsync.UserRepository

import app.util2.ChannelUtil

class RegisterViewModel(application: Application) :
    AndroidViewModel(application) {

    val userRepository: UserRepository by lazy { UserRepository() }


    fun sendEmailCode(email: String): MutableLiveData<BaseResource<String>> {

        return userRepository.sendVerificationCode(email)
    }

    fun register(
        username: String,
        email: String,
        password: String,
    ): MutableLiveData<BaseResource<User>> {
        // If reading the meta-data throws, the channel becomes an empty string and registration
        // still goes ahead.
        val channel = try {
            ChannelUtil.getAndroidManifestMetaData(getApplication(), "UMENG_CHANNEL")
        } catch (e: Exception) {
            ""
        }
        return userRepository.register(username, email, password, channel)

    }


    /**
     * The parameters run email first and username second, the reverse of register, so callers must
     * keep this order.
     */
    fun registerWithQq(
        email: String,
        username: String,
        password: String,
        openid: String,
        img: String,
    ): MutableLiveData<BaseResource<User>> {
        val channel = try {
            ChannelUtil.getAndroidManifestMetaData(getApplication(), "UMENG_CHANNEL")
        } catch (e: Exception) {
            ""
        }
        // The provider is fixed as "qq", and the openid and img are passed through unchanged.
        return userRepository.registerWithOpenId(email, username, password, channel, "qq", openid, img)
    }

    fun resetPassword(
        email: String,
        code: String,
        newPassword: String
    ): MutableLiveData<BaseResource<String>>{
        return userRepository.resetPassword(email, code, newPassword)
    }
}
