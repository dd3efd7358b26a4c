/*
 * Posts one log record as a form with type, message and extra fields, answered with a string.
 */
package com.melbezo.su.smartcalendar.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 日志统计接口
 */
interface LogApi {

    @FormUrlEncoded
    @POST("Log/log")
    fun uploadLog(
        @Field("type") type: String,
        @Field("msg") msg: String,
        @Field("extra") extra: String
    ): Call<BaseResource<String>>
}
