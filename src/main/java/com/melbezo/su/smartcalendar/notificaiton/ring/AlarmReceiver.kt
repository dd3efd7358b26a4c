/*
 * Handles a note alarm broadcast by reading the note id from the "index" extra and loading that
 * note on a GlobalScope coroutine. It then posts a high-priority reminder notification that
 * deep-links to the note screen, starts SoundService, and passes the note to
 * RingWorkHelper.scheduleRing. noteRepository is built anew on each broadcast, before the
 * coroutine that reads it is launched.
 */
package com.melbezo.su.smartcalendar.notificaiton.ring

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.navigation.NavDeepLinkBuilder
import app.cloudsync.NoteRepository
import app.util2.logKeyedMessage
import com.melbezo.su.smartcalendar.MainActivity
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.database.AppDatabase
import com.melbezo.su.smartcalendar.notificaiton.SoundService
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AlarmReceiver : BroadcastReceiver() {

    /**
     * Assigned in onReceive before createNotification is launched; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var noteRepository : NoteRepository

    fun log(msg: String) {
        logKeyedMessage("RingWorkHelper", msg)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        log("AlarmReceiver onReceive")

        // With no extras nothing happens. A missing "index" key reads as 0 through getInt's
        // default.
        val extra = intent?.extras ?: return
        log("AlarmReceiver index : ${extra.getInt("index")}")
        if (context == null) {
            log("AlarmReceiver context == null")
        }
        context?.let {
            this.noteRepository = NoteRepository(AppDatabase.getInstance(it).noteDao())
            // onReceive returns at once while the lookup and notification run on the coroutine,
            // outside the receiver's lifecycle.
            GlobalScope.launch {
                createNotification(it, extra.getInt("index"))
            }
        }

    }


    private fun createNotification(context: Context, index: Int){

        log("AlarmReceiver createNotification $index")
        // A null result posts nothing, and the note's ring is not scheduled again.
        val note = this.noteRepository.getNoteById(index)
        if (note == null) {
            log("not found the note")
            return
        }
        note.let {

            log("get note ${note.nid}")

            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_HIGH
                // The id "note_notification" must match the one given to the builder below.
                // Creating a channel that already exists does not reset the user's settings for
                // it.
                val channel = NotificationChannel("note_notification", context.getString(R.string.app_name), importance).apply {
                    description = context.getString(R.string.notification_title)
                    enableLights(true)
                    enableVibration(true)

                }
                // Register the channel with the system
                val notificationManager: NotificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)
            }




            // Tapping the notification, or its full-screen intent, opens nav_show_note with the
            // note passed as a serialized argument.
            val pendingIntent = NavDeepLinkBuilder(context)
                .setComponentName(MainActivity::class.java)
                .setGraph(R.navigation.nav_main_graph)
                .setDestination(R.id.nav_show_note)
                .setArguments(Bundle().apply { putSerializable("note", it) })
                .createPendingIntent()

            // The same PendingIntent serves as both the full-screen and the tap intent. setSound
            // and setPriority only take effect below API 26, where channels are absent.
            val builder = NotificationCompat.Builder(context, "note_notification")
                .setSmallIcon(R.drawable.ic_note)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(note.getTitle())
                .setStyle(NotificationCompat.BigTextStyle().bigText(note.getDescription()))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_REMINDER)
                .setFullScreenIntent(pendingIntent, true)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setContentIntent(pendingIntent)
                .setSound(Settings.System.DEFAULT_RINGTONE_URI)
                .setAutoCancel(true)

            val notification = builder.build()


            // Using note.id as the notification id makes a repeated alarm for the same note
            // replace its earlier notification instead of adding another.
            with(NotificationManagerCompat.from(context)) {
                // notificationId is a unique int for each notification that you must define
                notify(note.id, notification)
            }

            log("notification.notify")

            val soundService =
                Intent(context, SoundService::class.java)

            // Started only after the notification is posted, so the sound follows a visible
            // notification.
            context.startService(soundService)


            // The note goes back to RingWorkHelper.scheduleRing only after a successful lookup and
            // notify.
            RingWorkHelper(context).scheduleRing(note)



        }
    }
}
