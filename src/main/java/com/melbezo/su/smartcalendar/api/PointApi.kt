/*
 * Creates payment orders of a given type, checks one order by its order string, and fetches the
 * membership configuration.
 */
package com.melbezo.su.smartcalendar.api

import com.melbezo.su.smartcalendar.bean.PayResult
import com.melbezo.su.smartcalendar.bean.VipConfig
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 会员配置与支付订单接口
 */
interface PointApi {

    @FormUrlEncoded
    @POST("Pay/createOrder")
    fun createPayOrder(@Field("type") type: String): Call<BaseResource<PayResult>>

    /**
     * The order goes in the URL's query, not in a form body.
     */
    @GET("Pay/checkOrder")
    fun checkPayOrder(@Query("order") order: String): Call<BaseResource<String>>

    @GET("Pay/vipConfig")
    fun getVipConfig(): Call<BaseResource<VipConfig>>
}
