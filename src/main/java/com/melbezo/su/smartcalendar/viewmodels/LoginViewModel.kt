/*
 * Forwards email or QQ openID login to UserRepository, handing both calls the same userResult
 * LiveData and returning whatever LiveData the repository gives back.
 */
package com.melbezo.su.smartcalendar.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melbezo.su.smartcalendar.api.BaseResource
import com.melbezo.su.smartcalendar.bean.User
import app.cloudsync.UserRepository

class LoginViewModel(): ViewModel() {

    private val userRepository: UserRepository by lazy {
        UserRepository()
    }

    /**
     * One instance shared by both login methods, so observers see results from either.
     */
    val userResult = MutableLiveData<BaseResource<User>>()

    fun login(email: String, password: String): MutableLiveData<BaseResource<User>> {
        return userRepository.loginWithEmail(email, password, userResult)
    }

    fun loginWithOpenId(openID: String): MutableLiveData<BaseResource<User>> {
        return userRepository.loginWithQq(openID, userResult)
    }

}
