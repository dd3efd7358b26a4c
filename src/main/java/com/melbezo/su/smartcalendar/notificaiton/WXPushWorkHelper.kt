/*
 * Matches PushWorkHelper for the WX push channel, sending or deleting a note's WX notification
 * through NotificationRepository. deleteActiveWxPushes removes the WX notification of every active
 * note, meaning status 0 or 3 with ringTime above zero. updatePush returns 1 when WX messages are
 * off in AppConfig, and 0 otherwise.
 */
package com.melbezo.su.smartcalendar.notificaiton

import android.content.Context
import app.cloudsync.NoteRepository
import app.cloudsync.NotificationRepository
import app.util2.logMessage
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.database.AppDatabase

class WXPushWorkHelper(appContext: Context) {

    // The getter is renamed: getNotificationRepository() below would clash with it on the JVM.
    @get:JvmName("lazyNotificationRepository")
    protected val notificationRepository by lazy { NotificationRepository() }

    @get:JvmName("lazyNoteRepository")
    protected val noteRepository by lazy { NoteRepository(AppDatabase.getInstance(appContext).noteDao()) }

    fun deleteActiveWxPushes() {
        for (note in getNoteRepository().getAllNotes()) {
            if (note.status == 0 || note.status == 3) {
                if (note.ringTime > 0)
                    getNotificationRepository().deleteWxNotification(note)
            }
        }
    }

    fun updatePush(note: Note): Int {
        if (!AppConfig.isAllowWxMessage) {
            logMessage("WXPushWorkHelper have no open")
            return 1
        }
        logMessage("=============================================================")

        // Sending also needs a non-empty openID and ringType 0.
        if ((note.status == 0 || note.status == 3) && note.ringTime > 0 &&note.openID.isNotEmpty()&&note.ringType==0)
        // 创建通知
        {
            logMessage("create push notification")

            logMessage(getNotificationRepository().sendNotification(note, true).toString())

        } else
        // 删除通知
        {
            // Deletion happens only for ringTime 0, a ring time with a non-zero ringType, or
            // status 1 or 2. For example, status 0, ringTime 100, ringType 0 and an empty openID
            // falls through both branches, and nothing is sent or deleted.
            if(note.ringTime==0L || note.ringTime>0&&note.ringType!=0 ||note.status==1||note.status==2)
            {
                logMessage("cancel push notification ")
                logMessage(getNotificationRepository().deleteWxNotification(note).toString())
            }
        }

        return 0
    }

    fun getNotificationRepository(): NotificationRepository {
        return notificationRepository
    }

    fun getNoteRepository(): NoteRepository {
        return noteRepository
    }
}
