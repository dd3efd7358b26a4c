/*
 * Builds string maps for NotificationApi.sendNotification, the single endpoint all four methods
 * post to. sendNotification registers a note's reminder with device, push and ring details.
 * markRead, deleteNotification and deleteWxNotification add a "type" key naming the action. Each
 * call reads the push id fresh from the "push-id" preference, defaulting to "", and returns the
 * executeOrNull result, so callers must handle null.
 */
package app.cloudsync

import android.os.Build
import com.melbezo.su.smartcalendar.api.BaseResource
import com.melbezo.su.smartcalendar.api.NotificationApi
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.helper.UserSession
import com.melbezo.su.smartcalendar.network.RetrofitUtils
import com.melbezo.su.smartcalendar.network.executeOrNull
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil

class NotificationRepository {

    private val notificationApi = RetrofitUtils.getRetrofit().create(NotificationApi::class.java)

    fun sendNotification(note: Note, isWx: Boolean = false): BaseResource<String>? {
        val map = HashMap<String, String>()
        // The email key is always sent; it is an empty string unless multi-device use is allowed.
        if (AppConfig.isAllowMultiDevice()) {
            map["email"] = UserSession.getEmail()
        } else {
            map["email"] = ""
        }

        val openId = note.openID
        // Type "1" with an openid is sent only when isWx is true and the note has a non-empty
        // openID; isWx with an empty openID falls back to type "0".
        if (openId.isNotEmpty() && isWx) {
            map["notification_type"] = "1"
            map["openid"] = openId
        } else {
            map["notification_type"] = "0"
        }

        // The cast requires the stored preference to be a String; any other stored type throws
        // ClassCastException.
        val deviceId = SharedPreferencesUtil.getPreference(
            "v3_device_id", ""
        ) as String
        map["device_id"] = deviceId

        val pushId = SharedPreferencesUtil.getPreference(
            "push-id", ""
        ) as String
        map["push_id"] = pushId
        map["manufacturer"] = Build.MANUFACTURER
        map["version"] = "4950"
        map["nid"] = note.nid

        map["ring_type"] = note.ringType.toString()
        val ringDateTime = note.ringTime
        // ringTime is in milliseconds and is sent as whole seconds, so 1700000000123 becomes
        // "1700000000"; zero or negative values send "0".
        if (ringDateTime > 0) {
            map["ring_timestamp"] = (ringDateTime / 1000).toString()
        } else {
            map["ring_timestamp"] = "0"
        }

        val call = notificationApi.sendNotification(map)
        return call.executeOrNull()
    }

    fun markRead(pushId: Int): BaseResource<String>? {
        val map = HashMap<String, String>()
        // The single pushId value is sent as both "nid" and "id".
        map["type"] = "read"
        map["nid"] = "$pushId"
        map["id"] = "$pushId"
        val token = SharedPreferencesUtil.getPreference(
            "push-id", ""
        ) as String
        map["push_id"] = token

        val call = notificationApi.sendNotification(map)
        return call.executeOrNull()
    }

    fun deleteNotification(note: Note): BaseResource<String>? {
        val map = HashMap<String, String>()
        map["type"] = "delete"
        map["nid"] = note.nid

        val token = SharedPreferencesUtil.getPreference(
            "push-id", ""
        ) as String
        map["push_id"] = token

        val call = notificationApi.sendNotification(map)
        return call.executeOrNull()
    }

    fun deleteWxNotification(note: Note): BaseResource<String>? {
        val map = HashMap<String, String>()
        map["type"] = "delete_wx"
        map["nid"] = note.nid

        val push = SharedPreferencesUtil.getPreference(
            "push-id", ""
        ) as String
        map["push_id"] = push

        val call = notificationApi.sendNotification(map)
        return call.executeOrNull()
    }
}
