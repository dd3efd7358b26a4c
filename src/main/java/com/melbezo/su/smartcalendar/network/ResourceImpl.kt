/*
 * Common shape of server replies: a numeric code, where 0 means success.
 */
package com.melbezo.su.smartcalendar.network

interface ResourceImpl<out T> {

    val code: Int

    fun isSuccess(): Boolean = code == SUCCESS_CODE

    companion object {
        const val SUCCESS_CODE = 0
    }
}
