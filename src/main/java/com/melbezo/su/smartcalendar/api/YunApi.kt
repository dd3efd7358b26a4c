/*
 * Declares the cloud calls: listing, sizing, recording, deleting and restoring backups; checking,
 * uploading and downloading single files by type and name; and counting and sending sync changes.
 */
package com.melbezo.su.smartcalendar.api

import com.melbezo.su.smartcalendar.bean.Backup
import com.melbezo.su.smartcalendar.bean.BackupData
import com.melbezo.su.smartcalendar.bean.BackupSize
import com.melbezo.su.smartcalendar.bean.DownloadFile
import com.melbezo.su.smartcalendar.bean.SyncInfo
import com.melbezo.su.smartcalendar.bean.SyncList
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 云端备份、文件与同步接口
 */
interface YunApi {

    @GET("Backup/lists")
    fun listBackups(): Call<BaseResource<List<Backup>>>

    @GET("Backup/size")
    fun getBackupSize(): Call<BaseResource<BackupSize>>

    /**
     * Sends the backup's path, item count, size and version as form fields; no file content is
     * sent by this call.
     */
    @FormUrlEncoded
    @POST("Backup/upload")
    fun uploadBackup(
        @Field("path") path: String,
        @Field("num") num: Int,
        @Field("size") size: Long,
        @Field("version") version: String
    ): Call<BaseResource<String>>

    @FormUrlEncoded
    @POST("Backup/delete")
    fun deleteBackup(@Field("id") id: Int): Call<BaseResource<String>>

    @GET("Backup/restore")
    fun downloadBackup(@Query("id") id: Int): Call<BaseResource<BackupData>>

    @GET("Yun/checkFile")
    fun checkFile(@Query("type") type: String, @Query("filename") fileName: String): Call<BaseResource<Boolean>>

    /**
     * The file content travels as the text field data, beside the note id nid.
     */
    @FormUrlEncoded
    @POST("Yun/upload")
    fun uploadFile(
        @Field("type") type: String,
        @Field("filename") filename: String,
        @Field("data") data: String,
        @Field("nid") noteId: String
    ): Call<BaseResource<String>>

    @GET("Yun/download")
    fun downloadFile(@Query("type") type: String, @Query("filename") fileName: String): Call<BaseResource<DownloadFile>>

    /**
     * The version is sent as a String here but as an Int in syncData.
     */
    @GET("Yun/syncCount")
    fun getSyncCount(@Query("version") version: String): Call<BaseResource<SyncInfo>>

    /**
     * Sends the local changes as one sync string and answers with a SyncList.
     */
    @FormUrlEncoded
    @POST("Yun/sync")
    fun syncData(@Field("sync") data: String, @Field("version") version: Int): Call<BaseResource<SyncList>>
}
