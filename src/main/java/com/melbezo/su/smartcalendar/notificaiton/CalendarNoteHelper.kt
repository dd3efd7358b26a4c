/*
 * Mirrors notes into the device calendar provider, under a local calendar whose account name is
 * the app name. syncNote first checks the sync setting and permission. It then finds or creates
 * that calendar; findCalendarId caches the calendar's id in calendarId. Next it looks up the event
 * whose CUSTOM_APP_URI equals the note's app URI and deletes it with its reminders, then inserts a
 * fresh event and reminder when the note qualifies. clearCalendarEvents removes every event and
 * reminder in that calendar, then the calendar rows themselves. Because calendarId is shared
 * state, findCalendarId must run before buildEventValues and before the event queries bind the id.
 */
package com.melbezo.su.smartcalendar.notificaiton

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Color
import android.provider.CalendarContract
import androidx.core.content.ContextCompat
import app.util2.logKeyedMessage
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.R

class CalendarNoteHelper(val context: Context) {

    /**
     * Used as the account name, calendar name, display name and owner. Calendars are found by
     * comparing ACCOUNT_NAME to this value, so changing the string resource makes earlier
     * calendars unreachable by findCalendarId.
     */
    val accountName = context.getString(R.string.app_name)

    /**
     * Only findCalendarId writes this. It starts at 1 and keeps the last id found; the value
     * createAccount returns is never stored here.
     */
    var calendarId: Long = 1

    /**
     * findEventByUri reads every one of these columns through getColumnIndex, so cursors passed to
     * it must come from a query using this projection.
     */
    val eventProjection = arrayOf(
        CalendarContract.Events._ID,
        CalendarContract.Events.CALENDAR_ID,
        CalendarContract.Events.STATUS,
        CalendarContract.Events.CUSTOM_APP_URI,
        CalendarContract.Events.DTSTART,
        CalendarContract.Events.RRULE,
        CalendarContract.Events.DESCRIPTION
    )

    /**
     * Each selection has one placeholder, bound to an id converted with toString().
     */
    val calendarSelection = "(${CalendarContract.Events.CALENDAR_ID} = ? )"
    val eventIdSelection = "(${CalendarContract.Events._ID} = ?)"
    val reminderSelection = "(${CalendarContract.Reminders.EVENT_ID} = ?)"


    /**
     * A snapshot of one matched event row. rrule is "" when the row has no recurrence rule.
     */
    data class EventData(
        val eventID: Long,
        val calendarID: Long,
        val status: Int,
        val appUri : String,
        val start: Long,
        val rrule: String,
        var note : String
    )

    /**
     * Returns true only when READ_CALENDAR is granted; syncNote and clearCalendarEvents stop
     * before any provider access otherwise.
     */
    fun hasCalendarPermission(): Boolean {
        val result = ContextCompat.checkSelfPermission(
            context,
            "android.permission.READ_CALENDAR"
        )
        return result == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Inserts a local calendar as a sync adapter, which the provider requires for calendar
     * inserts: CALLER_IS_SYNCADAPTER plus account name and type go on the URI. The new id is
     * parsed from the returned URI's last segment, so ".../calendars/7" yields 7.
     */
    fun createAccount(): Long {
        val contentResolver = context.contentResolver
        val values = ContentValues()
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
        values.put(CalendarContract.Calendars.NAME, accountName)
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, accountName)
        values.put(
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
            CalendarContract.Calendars.CAL_ACCESS_OWNER
        )
        values.put(CalendarContract.Calendars.VISIBLE, 1)
        values.put(CalendarContract.Calendars.CAN_MODIFY_TIME_ZONE, 1)
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName)
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 1)
        values.put(CalendarContract.Calendars.MAX_REMINDERS, 8)
        values.put(CalendarContract.Calendars.ALLOWED_REMINDERS, "0,1,4")
        values.put(CalendarContract.Calendars.ALLOWED_AVAILABILITY, "0,1,2")
        values.put(CalendarContract.Calendars.ALLOWED_ATTENDEE_TYPES, "0,1,2,3")
        val calendarUri =
            CalendarContract.Calendars.CONTENT_URI.buildUpon().appendQueryParameter(
                CalendarContract.CALLER_IS_SYNCADAPTER,
                "true"
            )
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(
                    CalendarContract.Calendars.ACCOUNT_TYPE,
                    CalendarContract.ACCOUNT_TYPE_LOCAL
                ).build()
        val result = contentResolver.insert(
            calendarUri,
            values
        )

        if (result != null) {
            result.lastPathSegment?.let {
                log( "create account success")
                return it.toLong()
            }
        }

        // Falls back to 1 when the insert returns null; syncNote ignores this value and re-queries
        // instead.
        return 1;
    }


    /**
     * The event lasts one minute: a start of 1,000,000 ms gives an end of 1,060,000 ms. A
     * recurrence rule is added only for a non-zero ringType, and a ringTime of 0 makes the event
     * all-day.
     */
    fun buildEventValues(note: Note): ContentValues {
        val values = ContentValues()
        values.put(CalendarContract.Events.DTSTART, note.getStartMillis(context))
        values.put(CalendarContract.Events.DTEND, note.getStartMillis(context) + 1 * 60 * 1000)
        values.put(CalendarContract.Events.TITLE, note.getTitle())
        values.put(CalendarContract.Events.DESCRIPTION, note.getDescription())
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
        // The time zone is fixed, whatever the device setting.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai")
        values.put(CalendarContract.Events.HAS_ALARM, 1)
        values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, context.packageName)
        // This URI is the key findEventByUri matches on to find this note's event again on the
        // next sync.
        values.put(CalendarContract.Events.CUSTOM_APP_URI, note.getAppUri())
        if (note.ringType != 0) {
            log("insert rrule ${note.getRingRrule()}")
            values.put(CalendarContract.Events.RRULE, note.getRingRrule())
        }

        if(note.ringTime == 0L){
            values.put(CalendarContract.Events.ALL_DAY, 1)
        }

        return values
    }


    /**
     * The reminder fires 1 minute before start; method 1 is Reminders.METHOD_ALERT.
     */
    fun buildReminderValues(eventId : Long): ContentValues {
        val values = ContentValues()
        values.put(CalendarContract.Reminders.EVENT_ID, eventId)
        values.put(CalendarContract.Reminders.MINUTES, 1)
        values.put(CalendarContract.Reminders.METHOD, 1)
        return values
    }


    /**
     * Scans every calendar row and takes the first whose account name matches. As a side effect it
     * stores that id in calendarId. The cursor is closed on both paths, and the result is -1 when
     * the cursor is null or nothing matches.
     */
    fun findCalendarId(cursor: Cursor?): Long {
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val name =
                    cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME))
                if (name == accountName) {
                    calendarId =
                        cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars._ID))
                            .toLong()
                    cursor.close()
                    return calendarId
                }
            }
        }
        cursor?.close()
        return -1;
    }

    /**
     * Linear scan returning the first row whose CUSTOM_APP_URI equals noteUri. The cursor is
     * closed either way, and the result is null when there is no match.
     */
    fun findEventByUri(cursor: Cursor?, noteUri : String): EventData? {
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val appUri = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.CUSTOM_APP_URI))
                if (appUri == noteUri) {
                    val eventID = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events._ID))
                    val calendarID =
                        cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID))
                    val status =
                        cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.STATUS))
                    val start =
                        cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART))
                    val rruleIndex = cursor.getColumnIndex(CalendarContract.Events.RRULE)
                    // Non-recurring events have a null RRULE, mapped to "" here.
                    val rrule =
                        if (cursor.isNull(rruleIndex)) {
                            ""
                        } else {
                            cursor.getString(rruleIndex) ?: ""
                        }

                    val note = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION))
                    val result = EventData(eventID, calendarID, status, appUri, start, rrule, note)
                    cursor.close()
                    return result
                }
            }
        }
        cursor?.close()
        return null
    }

    fun clearCalendarEvents(){


        if (!hasCalendarPermission()) {
            log( "NotificationWorkHelper have no permission")
            return
        }


        val calendarCursor = context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            null,
            null,
            null,
            null
        )

        // This call also sets calendarId, which the event query below binds.
        if (findCalendarId(calendarCursor) == -1L) {
            return
        }

        val cursor = context.contentResolver.query(
            CalendarContract.Events.CONTENT_URI,
            eventProjection,
            calendarSelection,
            arrayOf(calendarId.toString()),
            null
        )

        // Each event is deleted by id, and its reminders are deleted by EVENT_ID.
        cursor?.let {
            while (cursor.moveToNext()) {
                val eventID = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events._ID))
                context.contentResolver.delete(
                    CalendarContract.Events.CONTENT_URI,
                    eventIdSelection,
                    arrayOf(eventID.toString())
                )
                context.contentResolver.delete(
                    CalendarContract.Reminders.CONTENT_URI,
                    reminderSelection,
                    arrayOf(eventID.toString())
                )
            }
        }
        cursor?.close()


        // A second pass that deletes every calendar row with the app's account name, not only the
        // first one findCalendarId matched.
        val accountCursor = context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            null,
            null,
            null,
            null
        )
        accountCursor?.let {
            while (it.moveToNext()) {
                val name =
                    accountCursor.getString(accountCursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME))
                if (name == accountName) {
                    val calendarID =
                        accountCursor.getString(accountCursor.getColumnIndex(CalendarContract.Calendars._ID))
                            .toLong()
                    val uri =
                        ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calendarID)
                    context.contentResolver.delete(uri, null, null)
                }
            }
        }

        accountCursor?.close()
    }

    /**
     * 修改笔记在系统日历的插入与修改
     *
     * @param note
     * @return 是否成功
     */
    fun syncNote(note: Note): Int {

        // Return codes: 1 means sync was skipped or the event insert failed; 0 means an event was
        // inserted or none was needed.
        if (!AppConfig.isAllowSyncCalendar) {
            log( "NotificationWorkHelper have no open")
            return 1
        }


        if (!hasCalendarPermission()) {
            log( "NotificationWorkHelper have no permission")
            return 1
        }


        log( "=============================================================")

        val calendarCursor = context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            null,
            null,
            null,
            null
        )

        // When no calendar exists, one is created and the calendars are queried again so
        // findCalendarId caches the new id.
        if (findCalendarId(calendarCursor) == -1L) {
            createAccount()
            val calendarCursor2 = context.contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI,
                null,
                null,
                null,
                null
            )
            findCalendarId(calendarCursor2)
        }

        log("get calendar account $calendarId")



        // Only events in the app's calendar are searched.
        val cursor = context.contentResolver.query(
            CalendarContract.Events.CONTENT_URI,
            eventProjection,
            calendarSelection,
            arrayOf(calendarId.toString()),
            null
        )


        //find note
        var uri = note.getAppUri()

        var event = findEventByUri(cursor, uri)


        // An existing event is always removed first, so an edit becomes delete-then-insert and the
        // event id changes on every sync.
        if (event != null) {
            log("find event ${event.eventID}")
            var result = context.contentResolver.delete(CalendarContract.Events.CONTENT_URI,
                eventIdSelection, arrayOf(event.eventID.toString()))
            log( "delete $result")
            result = context.contentResolver.delete(CalendarContract.Reminders.CONTENT_URI,
                reminderSelection, arrayOf(event.eventID.toString()))
            log( "delete $result")
        }
        // The note qualifies when status is neither 1 nor 2 and the lowest bit of noteInfo is set.
        // For example, noteInfo 3 gives 3 and 1 = 1 and passes, while noteInfo 2 gives 0 and
        // fails.
        if (note.status != 1 && note.status != 2 && note.noteInfo and 1 == 1) {
            val eventUri =
                context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, this.buildEventValues(note))
            val eventID = eventUri?.lastPathSegment
            if(eventID != null){
                log("insert eventID ${eventID}")
                // All-day notes, where ringTime is 0, get no reminder row.
                if (note.ringTime != 0L) {
                    log("insert Reminders")
                    val reminderUri = context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI,
                        this.buildReminderValues(eventID.toLong()))
                    reminderUri?.lastPathSegment?.let {
                        log( "insert Reminders $it")
                    }
                }

                return 0
            }else{
                return 1
            }
        }

        // Reached for notes that don't qualify: their old event, if any, is already deleted above.
        log( "delete event")
        return 0;
    }


    fun log(msg: String) {
        logKeyedMessage("NotificationWork", msg)
    }
}
