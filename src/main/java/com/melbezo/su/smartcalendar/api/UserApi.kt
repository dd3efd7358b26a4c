/*
 * Declares the account calls: sign-up by email or by an outside account, login both ways, profile
 * reading, name saving, deletion, password reset, change and recovery, and the device report. Each
 * answers in the BaseResource envelope, most with the user as data.
 */
package com.melbezo.su.smartcalendar.api

import com.melbezo.su.smartcalendar.bean.User
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 用户账户接口
 */
interface UserApi {

    @FormUrlEncoded
    @POST("User/regNewUser")
    fun registerAccount(
        @Field("email") email: String,
        @Field("username") username: String,
        @Field("channel") channel: String,
        @Field("password") password: String
    ): Call<BaseResource<User>>

    /**
     * Sign-up through an outside account also sends its openid, an image and the account type; the
     * Kotlin parameter regtype is sent as type.
     */
    @FormUrlEncoded
    @POST("User/regNewUserOther")
    fun registerOtherAccount(
        @Field("email") email: String,
        @Field("username") username: String,
        @Field("channel") channel: String,
        @Field("password") password: String,
        @Field("openid") openid: String,
        @Field("img") img: String,
        @Field("type") regtype: String
    ): Call<BaseResource<User>>

    @FormUrlEncoded
    @POST("User/login")
    fun loginApp(@Field("email") email: String, @Field("password") password: String): Call<BaseResource<User>>

    @FormUrlEncoded
    @POST("User/loginOther")
    fun loginOther(@Field("openid") openid: String, @Field("type") type: String): Call<BaseResource<User>>

    @GET("User/getUserInfo")
    fun getUserInfo(): Call<BaseResource<User>>

    /**
     * Posts the name to User/saveUsername and answers with the user.
     */
    @FormUrlEncoded
    @POST("User/saveUsername")
    fun checkUsername(@Field("username") name: String): Call<BaseResource<User>>

    /**
     * Takes no parameters, so the post has no form body.
     */
    @POST("User/deleteUser")
    fun deleteUser(): Call<BaseResource<String>>

    /**
     * Form field names come from the caller's map keys.
     */
    @FormUrlEncoded
    @POST("User/resetPassword")
    fun resetPassword(@FieldMap map: Map<String, String>): Call<BaseResource<String>>

    @FormUrlEncoded
    @POST("User/changePassword")
    fun changePassword(@FieldMap map: Map<String, String>): Call<BaseResource<String>>

    @FormUrlEncoded
    @POST("Common/device")
    fun reportAndroidInfo(@FieldMap map: Map<String, String>): Call<BaseResource<String>>

    @FormUrlEncoded
    @POST("User/forgetPassword")
    fun findPassword(@Field("email") email: String): Call<BaseResource<String>>
}
