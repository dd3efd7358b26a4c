/*
 * Schedules and cancels exact wake-up alarms for notes; each alarm is a broadcast to AlarmReceiver
 * keyed by the note id. scheduleRing checks a preference switch, then cancels the note's alarm
 * when it has no ring time, a past one-shot time, or status 1 or 2. Otherwise it picks the next
 * trigger by ringType and sets it. The compute methods all start from createRingCalendar, which
 * keeps the note's time of day but moves it to today, and then push it forward by whole days.
 */
package com.melbezo.su.smartcalendar.notificaiton.ring

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.AlarmManagerCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import app.cloudsync.NoteRepository
import app.util2.currentLocale
import app.util2.logKeyedMessage
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.database.AppDatabase
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class RingWorkHelper(appContext: Context) {
    val context: Context = appContext
    /**
     * The database and repository are built on first use, not when the helper is created.
     */
    val noteRepository by lazy {
        NoteRepository(AppDatabase.getInstance(context).noteDao())
    }

    // Cancel the alarms of all notes
    fun cancelAllAlarms() {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Each cancel works because createAlarmIntent rebuilds a PendingIntent that matches the
        // one used when scheduling.
        noteRepository.getAllNotes().forEach {
            alarmManager.cancel(createAlarmIntent(it))
        }
    }

    // Schedule the alarms of all notes
    fun scheduleAllRings() {
        noteRepository.getAllNotes().forEach {
            scheduleRing(it)
        }
    }

    // Set alarm for specific note
    fun scheduleRing(note: Note) {
        val defaultSharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context)
        // When the setting has never been stored, it reads as true.
        val isDefaultOpen =
            defaultSharedPreferences.getBoolean("setting_allow_default_ring", true)
        if (!isDefaultOpen) {
            logDebug("default ring is not open")
            return
        }
        logDebug("start do default ring work")

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmPendingIntent = createAlarmIntent(note)
        // A ring time of 0 means no reminder, so any existing alarm for the note is cleared.
        if (note.ringTime == 0L) {
            logDebug("ring is timeout 1")
            alarmManager.cancel(alarmPendingIntent)
            return
        }
        // For ringType 0, the stored absolute time is used unchanged, so a time already past can
        // never recur and is dropped.
        if (note.ringType == 0 && note.ringTime < Calendar.getInstance().time.time) {
            logDebug("ring is timeout 2")
            alarmManager.cancel(alarmPendingIntent)
            return
        }
        // Status of the plan
        if (note.status == 1 || note.status == 2) {
            logDebug("ring is timeout 3")
            alarmManager.cancel(alarmPendingIntent)
            return
        }

        // Repeating types keep only the time of day from note.ringTime and work out the date again
        // on every call.
        val ringTime = when (note.ringType) {
            1 -> computeDailyRingTime(note.ringTime)
            2 -> computeWeekdayRingTime(note.ringTime)
            3 -> computeWeeklyRingTime(note.ringTime)
            else -> note.ringTime
        }
        logDebug("create ${note.ringType} alarm ${formatRingTime(ringTime, "yyyy-MM-dd HH:mm:ss")}")
        // On Android 12+ the exact alarm is only set when it is allowed
        if (Build.VERSION.SDK_INT >= 31) {
            val alarmMgr = ContextCompat.getSystemService(context, AlarmManager::class.java)
            // Without the exact-alarm permission nothing is set, and there is no inexact fallback.
            if (alarmMgr?.canScheduleExactAlarms() == true) {
                AlarmManagerCompat.setExactAndAllowWhileIdle(
                    alarmManager, AlarmManager.RTC_WAKEUP,
                    ringTime, alarmPendingIntent
                )
            }
        } else {
            AlarmManagerCompat.setExactAndAllowWhileIdle(
                alarmManager, AlarmManager.RTC_WAKEUP,
                ringTime, alarmPendingIntent
            )
        }
    }

    /**
     * Targets Monday to Friday. Example: on Saturday with ring 08:00, the day is 6, so the result
     * is today 08:00 plus 2 days, which is Monday.
     */
    fun computeWeekdayRingTime(ring: Long): Long {
        // 周一到周四：按每日计算；周五已过则顺延3天到周一
        val calendar = createRingCalendar(ring)
        val dayOfWeek = toIsoWeekday(calendar)
        if (dayOfWeek in 1..4) {
            return computeDailyRingTime(calendar.time.time)
        }
        if (dayOfWeek == 5) {
            if (calendar.before(Calendar.getInstance())) {
                return calendar.time.time + 3 * 24 * 60 * 60 * 1000L
            }
            return computeDailyRingTime(calendar.time.time)
        }
        // 周末：顺延到下周一，一天毫秒数是 24 * 60 * 60 * 1000
        return calendar.time.time + (8 - dayOfWeek) * 24 * 60 * 60 * 1000L
    }

    /**
     * Targets Saturday and Sunday. Example: on Wednesday (3), the result is today at the ring time
     * plus 3 days, which is Saturday. On Sunday after the time, 6 days are added, giving Saturday.
     */
    fun computeWeeklyRingTime(ring: Long): Long {
        // 计算周末提醒的下次时间
        val calendar = createRingCalendar(ring)
        val dayOfWeek = toIsoWeekday(calendar)
        logDebug("get week day $dayOfWeek")
        if (dayOfWeek == 6) {
            return computeDailyRingTime(calendar.time.time)
        }
        if (dayOfWeek == 7) {
            if (calendar.before(Calendar.getInstance())) {
                return calendar.time.time + 6 * 24 * 60 * 60 * 1000L
            }
            return computeDailyRingTime(calendar.time.time)
        }
        return calendar.time.time + (6 - dayOfWeek) * 24 * 60 * 60 * 1000L
    }

    /**
     * Example: ring 07:30 with now 09:00 gives tomorrow at 07:30; with now 06:00 it gives today at
     * 07:30.
     */
    fun computeDailyRingTime(ring: Long): Long {
        val calendar = createRingCalendar(ring)
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        return calendar.time.time
    }

    /**
     * The hour, minute, second and millisecond come from ring in the default time zone, while the
     * date becomes today.
     */
    fun createRingCalendar(ring: Long): Calendar {
        val nowTime = Calendar.getInstance()
        val calendar = Calendar.getInstance()
        calendar.time = Date(ring)
        calendar.set(Calendar.YEAR, nowTime.get(Calendar.YEAR))
        calendar.set(Calendar.MONTH, nowTime.get(Calendar.MONTH))
        calendar.set(Calendar.DAY_OF_YEAR, nowTime.get(Calendar.DAY_OF_YEAR))
        return calendar
    }

    /**
     * Maps Calendar's Sunday-first numbering to Monday=1 through Sunday=7; any other value is
     * treated as 1.
     */
    fun toIsoWeekday(calendar: Calendar): Int {
        return when(calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> 7
            Calendar.MONDAY -> 1
            Calendar.TUESDAY -> 2
            Calendar.WEDNESDAY -> 3
            Calendar.THURSDAY -> 4
            Calendar.FRIDAY -> 5
            Calendar.SATURDAY -> 6
            else -> 1
        }
    }

    /**
     * The request code is the note id, so each note gets its own PendingIntent, and rescheduling
     * or cancelling reaches the same alarm.
     */
    fun createAlarmIntent(note: Note): PendingIntent {
        val intent = Intent(context, AlarmReceiver::class.java)
        val bundle = Bundle()
        bundle.putInt("index", note.id)
        intent.putExtras(bundle)
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        return PendingIntent.getBroadcast(context, note.id, intent, flag)
    }

    fun formatRingTime(time: Long, format: String): String {
        // Uses the context's current locale, so names in the pattern follow the app language.
        val simpleDateFormat = SimpleDateFormat(format, context.currentLocale())
        return simpleDateFormat.format(time)
    }

    fun logDebug(msg: String) {
        logKeyedMessage("RingWorkHelper", msg)
    }
}
