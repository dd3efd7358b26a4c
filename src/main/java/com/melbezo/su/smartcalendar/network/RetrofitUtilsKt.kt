/*
 * Kotlin extensions for a Call that returns BaseResource. executeOrNull runs it synchronously and
 * yields null on any exception or missing body. bindToLiveData enqueues it and lets BaseCallback
 * route the outcome, turning errors into a new BaseResource that carries the message and code.
 */
@file:JvmName("RetrofitUtilsKt")

package com.melbezo.su.smartcalendar.network

import androidx.lifecycle.MutableLiveData
import com.melbezo.su.smartcalendar.api.BaseResource
import retrofit2.Call

fun <K> Call<BaseResource<K>>.executeOrNull(): BaseResource<K>? {
    return try {
        execute().body()
    } catch (e: Exception) {
        null
    }
}

fun <K> Call<BaseResource<K>>.toLiveData() = bindToLiveData(MutableLiveData<BaseResource<K>>())

fun <K> Call<BaseResource<K>>.bindToLiveData(liveData: MutableLiveData<BaseResource<K>>) = liveData.also {
    enqueue(object : BaseCallback<K, BaseResource<K>>() {
        override fun onError(msg: String, code: Int) {
            liveData.value = BaseResource<K>().apply {
                this.msg = msg
                setCode(code)
            }
        }

        override fun onSuccess(data: BaseResource<K>) {
            liveData.value = data
        }
    })
}
