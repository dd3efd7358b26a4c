/*
 * Posts a reminder push request; each map entry becomes one form field of the body.
 */
package com.melbezo.su.smartcalendar.api

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 提醒推送接口
 */
interface NotificationApi {

    @FormUrlEncoded
    @POST("Notification/send")
    fun sendNotification(@FieldMap map: Map<String, String>): Call<BaseResource<String>>
}
