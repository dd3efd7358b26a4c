/*
 * Checks that notes marked for calendar sync are written as events and reminders into the system
 * calendar. It also checks that the events and reminders are removed when the note is deleted or
 * when the sync switch is turned off. Robolectric has no calendar provider, so
 * TestCalendarProvider serves CalendarContract's authority from an in-memory SQLite database, with
 * one table per URI path segment. setUp registers that provider, grants the calendar permissions
 * and turns on the sync setting before each test. The tests then inspect the provider's rows
 * through the app's ContentResolver.
 */
package com.melbezo.su.smartcalendar

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.CalendarContract
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import app.util2.format2
import com.melbezo.su.smartcalendar.AppTestSupport.idle
import com.melbezo.su.smartcalendar.AppTestSupport.launchMain
import com.melbezo.su.smartcalendar.AppTestSupport.navHost
import com.melbezo.su.smartcalendar.AppTestSupport.waitUntil
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.database.AppDatabase
import com.melbezo.su.smartcalendar.viewmodels.NoteViewModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** Notes with reminders mirrored into the system calendar. */
@RunWith(RobolectricTestRunner::class)
class CalendarSyncTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The date string for today that the test notes are created with.
     */
    private val today = Calendar.getInstance().format2()

    /**
     * Robolectric has no calendar provider: this one keeps the three tables the app uses in SQLite
     * and adds a column the first time a row or a query names it. Columns are NUMERIC, so ids given
     * as text in selection arguments match, as in the real provider.
     */
    class TestCalendarProvider : ContentProvider() {
        // A null path gives an in-memory database that disappears with the provider.
        private val db = SQLiteDatabase.create(null)

        override fun onCreate(): Boolean {
            // Created with the columns that selections name before any row sets them.
            for ((t, c) in listOf("calendars" to "account_name NUMERIC", "events" to "calendar_id NUMERIC, customAppUri NUMERIC", "reminders" to "event_id NUMERIC"))
                db.execSQL("CREATE TABLE $t (_id INTEGER PRIMARY KEY AUTOINCREMENT, $c)")
            return true
        }

        private fun columns(table: String, names: Collection<String>) {
            val have = db.rawQuery("PRAGMA table_info($table)", null).use { c ->
                generateSequence { if (c.moveToNext()) c.getString(1) else null }.toSet()
            }
            (names - have).forEach { db.execSQL("ALTER TABLE $table ADD COLUMN $it NUMERIC") }
        }

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
            // CalendarContract URIs such as .../events name the table in their first path segment.
            val table = uri.pathSegments[0]
            // Columns named in the projection are added first, so a query for a column no row has
            // set yet returns null instead of failing.
            projection?.let { columns(table, it.toList()) }
            return db.query(table, projection, selection, args, null, null, order)
        }

        override fun insert(uri: Uri, values: ContentValues?): Uri {
            val table = uri.pathSegments[0]
            // values!! assumes callers always pass values. Every key becomes a column before the
            // insert.
            columns(table, values!!.keySet())
            // The query is dropped so that the returned URI is the plain table URI followed by the
            // new row id, as the real provider returns it.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insert(table, null, values))
        }

        // A URI with a second segment, such as .../events/7, deletes that row by its id. A URI
        // with only a table name uses the caller's selection instead.
        override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int =
            if (uri.pathSegments.size > 1) db.delete(uri.pathSegments[0], "_id = ?", arrayOf(uri.lastPathSegment))
            else db.delete(uri.pathSegments[0], selection, args)

        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    @Before
    fun setUp() {
        // Room rejects main-thread access, so the tables are cleared on a worker thread.
        AppTestSupport.offMain { AppDatabase.getInstance(app).clearAllTables() }
        // Registers the provider under the calendar authority, so the app's ContentResolver calls
        // reach it.
        Robolectric.setupContentProvider(TestCalendarProvider::class.java, CalendarContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        // commit() writes at once, so the setting is on before any note is inserted.
        AppConfig.prefs.edit().putBoolean("setting_allow_sync_calendar", true).commit()
        // Obtains the shared server before the app needs it.
        AppTestSupport.server()
    }

    /**
     * An empty vararg becomes null selection arguments. Each row becomes a map from column name to
     * its value read as a string.
     */
    private fun rows(uri: Uri, selection: String? = null, vararg args: String): List<Map<String, String?>> =
        app.contentResolver.query(uri, null, selection, arrayOf(*args).takeIf { it.isNotEmpty() }, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) c.columnNames.associateWith { c.getString(c.getColumnIndex(it)) } else null }.toList()
        }

    /**
     * Events are found by the app URI that holds the note's nid, which is how a note and its event
     * are linked.
     */
    private fun eventOf(note: Note) =
        rows(CalendarContract.Events.CONTENT_URI, "${CalendarContract.Events.CUSTOM_APP_URI} = ?", "ixdatro://home/${note.nid}")

    private fun calendarNote(text: String, type: Int) = Note.create(text, 0, today, arrayListOf(), "").apply {
        ringType = type
        // The ring time is one hour from now (3,600,000 ms).
        ringTime = System.currentTimeMillis() + 3_600_000
        // This flag marks the note for calendar sync. Without it no event is expected.
        noteInfo = Note.NOTE_INFO_SYNC_CALENDAR
    }

    @Test
    fun aWorkdayReminderBecomesARepeatingEventAndTheSwitchClearsIt() {
        val note = calendarNote("站会", Note.REPEAT_WORK_DAY)
        NoteViewModel(app).insertNote(note)
        waitUntil { eventOf(note).isNotEmpty() }

        val event = eventOf(note).single()
        assertEquals("站会", event[CalendarContract.Events.TITLE])
        // A workday repeat becomes a weekly rule that lists Monday to Friday, with weeks starting
        // on Monday.
        assertEquals("FREQ=WEEKLY;WKST=MO;BYDAY=MO,TU,WE,TH,FR", event[CalendarContract.Events.RRULE])
        // The app creates a single calendar of its own and places the event in it.
        val calendar = rows(CalendarContract.Calendars.CONTENT_URI).single()
        assertEquals(calendar["_id"], event[CalendarContract.Events.CALENDAR_ID])
        assertEquals("智能便签", calendar[CalendarContract.Calendars.ACCOUNT_NAME])
        // The reminder row is inserted after the event's, on the same background thread.
        waitUntil { rows(CalendarContract.Reminders.CONTENT_URI, "event_id = ?", event["_id"]!!).isNotEmpty() }
        val reminder = rows(CalendarContract.Reminders.CONTENT_URI, "event_id = ?", event["_id"]!!).single()
        // The reminder asks to be notified one minute ahead. The provider stores it in a NUMERIC
        // column, and it is read back as text.
        assertEquals("1", reminder[CalendarContract.Reminders.MINUTES])

        val a = launchMain().get()
        navHost(a).navController.navigate(R.id.nav_setting)
        idle()
        val settings = AppTestSupport.current(a) as PreferenceFragmentCompat
        // The switch was turned on in setUp, so this click turns it off. That removes the app's
        // calendar together with its events and reminders.
        settings.findPreference<SwitchPreference>("setting_allow_sync_calendar")!!.performClick()
        waitUntil { rows(CalendarContract.Calendars.CONTENT_URI).isEmpty() }
        assertEquals(0, rows(CalendarContract.Events.CONTENT_URI).size)
        assertEquals(0, rows(CalendarContract.Reminders.CONTENT_URI).size)
    }

    @Test
    fun aNoteMovedToTheBinLosesItsEventAndReminder() {
        val note = calendarNote("体检", Note.REPEAT_NO)
        val notes = NoteViewModel(app)
        notes.insertNote(note)
        waitUntil { eventOf(note).isNotEmpty() }
        val event = eventOf(note).single()

        // Deleting the note removes its event, and the reminder row that points to that event goes
        // with it.
        notes.deleteNote(note)
        waitUntil { eventOf(note).isEmpty() }
        assertEquals(0, rows(CalendarContract.Reminders.CONTENT_URI, "event_id = ?", event["_id"]!!).size)
    }
}
