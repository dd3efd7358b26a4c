/*
 * Turns Retrofit's callback into two hooks: any non-null body goes to onSuccess, even when its
 * code is not the success code, after the user is logged out if that code is the session-timeout
 * code. A missing body reports the HTTP message and status, and a transport failure reports code
 * 500.
 */
package com.melbezo.su.smartcalendar.network

import com.melbezo.su.smartcalendar.app.ErrorInfo
import com.melbezo.su.smartcalendar.helper.UserSession
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class BaseCallback<T, K : ResourceImpl<T>> : Callback<K> {

    override fun onFailure(call: Call<K>, t: Throwable) {
        onError(t.toString(), 500)
    }

    override fun onResponse(call: Call<K>, response: Response<K>) {
        val body = response.body()
        if (body != null) {
            if (body.code == ErrorInfo.ERROR_SESSION_OUT) {
                UserSession.logout()
            }
            onSuccess(body)
        } else {
            val msg = response.message()
            val code = response.code()
            onError(msg, code)
        }
    }

    abstract fun onError(msg: String, code: Int)

    abstract fun onSuccess(data: K)
}
