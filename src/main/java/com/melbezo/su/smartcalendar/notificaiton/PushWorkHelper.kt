/*
 * Keeps local notifications in line with the notes stored in the app database. Both repositories
 * are created lazily on first use, the note repository from the database's note DAO. A note counts
 * as active when its status is 0 or 3 and its ringTime is above zero. updateNotification sends for
 * active notes and deletes otherwise, while scheduleActiveNotifications only sends and never
 * deletes.
 */
package com.melbezo.su.smartcalendar.notificaiton

import android.content.Context
import app.cloudsync.NoteRepository
import app.cloudsync.NotificationRepository
import app.util2.logKeyedMessage
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.database.AppDatabase

class PushWorkHelper(appContext: Context) {

    // The getter is renamed: getNotificationRepository() below would clash with it on the JVM.
    @get:JvmName("lazyNotificationRepository")
    protected val notificationRepository by lazy { NotificationRepository() }

    @get:JvmName("lazyNoteRepository")
    protected val noteRepository by lazy { NoteRepository(AppDatabase.getInstance(appContext).noteDao()) }

    fun scheduleActiveNotifications() {
        for (note in getNoteRepository().getAllNotes()) {
            if (note.status == 0 || note.status == 3) {
                if (note.ringTime > 0)
                    getNotificationRepository().sendNotification(note)
            }
        }
    }

    // 更新每个通知
    fun updateAllNotifications() {
        for (note in getNoteRepository().getAllNotes()) {
            updateNotification(note)
        }
    }

    /**
     * Returns 1 without touching any notification when push is turned off in AppConfig, and 0
     * after sending or deleting.
     */
    fun updateNotification(note: Note): Int {
        if (!AppConfig.isAllowPush) {
            log("PushWorkHelper have no open")
            return 1
        }
        log("=============================================================")

        // Any other status, or a ringTime of 0, takes the delete branch; for example, status 1
        // with ringTime 500 is deleted.
        if ((note.status == 0 || note.status == 3) && note.ringTime > 0)
        // 创建通知
        {
            log("create push notification")

            log(getNotificationRepository().sendNotification(note).toString())

        } else
        // 删除通知
        {
            log("cancel push notification ")

            log(getNotificationRepository().deleteNotification(note).toString())
        }

        return 0
    }

    fun getNotificationRepository(): NotificationRepository {
        return notificationRepository
    }

    fun getNoteRepository(): NoteRepository {
        return noteRepository
    }

    fun log(msg: String) {
        logKeyedMessage("PushWorkHelper", msg)
    }
}
