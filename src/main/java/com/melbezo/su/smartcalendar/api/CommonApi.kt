/*
 * Fetches the online app configuration; the t query parameter carries the caller's timestamp.
 */
package com.melbezo.su.smartcalendar.api

import com.melbezo.su.smartcalendar.bean.AppConfig
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 在线配置接口
 */
interface CommonApi {

    @GET("Info/config")
    fun fetchConfig(@Query("t") ts: Long): Call<BaseResource<AppConfig>>
}
