/*
 * Serializable result holding a version, a success code and a SyncData list that starts empty.
 */
package com.melbezo.su.smartcalendar.bean

import java.io.Serializable

data class SyncList(val version: Int, val success: Int, var sync: ArrayList<SyncData> = arrayListOf()) : Serializable {

}
