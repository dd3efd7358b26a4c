/*
 * Serializable value holding two string ids, an int status, text data and a version.
 */
package com.melbezo.su.smartcalendar.bean

import java.io.Serializable

data class SyncData(val nid: String, val uuid: String, val status: Int, val data: String, val version: Int) :
    Serializable {

}
