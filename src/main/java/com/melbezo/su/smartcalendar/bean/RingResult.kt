/*
 * Serializable reminder choice made of a repeat type, a ring time in epoch millis and an open id;
 * as a data class, it compares and copies on all three fields.
 */
package com.melbezo.su.smartcalendar.bean

import android.content.Context
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.app.MyApplication
import java.io.Serializable
import java.text.SimpleDateFormat
import app.util2.currentLocale
import app.util2.formatDateStyle

data class RingResult(var ringType: Int, var ringTime: Long, var openID: String = "") : Serializable {
    /**
     * For the three repeating types, builds a localized repeat label followed by the 24-hour HH:mm
     * of ringTime. Any other type gets a date followed by the time.
     */
    fun getTitle(context: Context): String {
        return when (ringType) {
            Note.REPEAT_EVERY_DAY -> {
                val timeEveryDay = context.getString(R.string.ring_week_everyday)
                // DateFormat.format accepts a Long as epoch millis, so a daily ring at 08:05 gives
                // the everyday label, then "08:05".
                val timeRing = SimpleDateFormat("HH:mm", MyApplication.getInstance().currentLocale()).format(
                    ringTime
                )
                "$timeEveryDay $timeRing"
            }
            Note.REPEAT_WORK_DAY -> {
                val timeEveryDay = context.getString(R.string.ring_week_every_working_day)
                val timeRing = SimpleDateFormat("HH:mm", MyApplication.getInstance().currentLocale()).format(
                    ringTime
                )
                "$timeEveryDay $timeRing"
            }
            Note.REPEAT_WEEK_DAY -> {
                val timeEveryDay = context.getString(R.string.ring_week_everyweek)
                val timeRing = SimpleDateFormat("HH:mm", MyApplication.getInstance().currentLocale()).format(
                    ringTime
                )
                "$timeEveryDay $timeRing"
            }
            else -> {
                // A one-time ring shows its date, because the time alone would not say which day
                // it falls on.
                val dateRing = ringTime.formatDateStyle(2)
                val timeD0 = ringTime
                val timeRing = SimpleDateFormat("HH:mm", MyApplication.getInstance().currentLocale()).format(
                    timeD0
                )
                "$dateRing $timeRing"
            }
        }
    }
}
