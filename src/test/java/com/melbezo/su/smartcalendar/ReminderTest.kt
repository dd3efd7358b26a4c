/*
 * Tests reminders under Robolectric: choosing a repeating reminder on the ring screen, a scheduled
 * alarm firing its notification and SoundService, the default-ring preference taking alarms off
 * and putting them back, and when the next ring falls. Alarms are read from ShadowAlarmManager and
 * tied to a note when the "index" extra of their PendingIntent equals note.id. Notes are saved
 * through NoteViewModel or passed straight to RingWorkHelper.scheduleRing. expectedNext computes
 * the next ring on its own so the helper's result can be compared with it. A test that changes the
 * default time zone stores the old one in zone, and the @After method restores it.
 */
package com.melbezo.su.smartcalendar

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import app.databinding.SettingsBinding
import app.util2.format2
import com.google.android.material.switchmaterial.SwitchMaterial
import com.melbezo.su.smartcalendar.AppTestSupport.current
import com.melbezo.su.smartcalendar.AppTestSupport.idle
import com.melbezo.su.smartcalendar.AppTestSupport.launchMain
import com.melbezo.su.smartcalendar.AppTestSupport.navHost
import com.melbezo.su.smartcalendar.AppTestSupport.waitUntil
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.database.AppDatabase
import com.melbezo.su.smartcalendar.notificaiton.SoundService
import com.melbezo.su.smartcalendar.notificaiton.ring.RingWorkHelper
import com.melbezo.su.smartcalendar.ui.RingNavDirections
import com.melbezo.su.smartcalendar.ui.RingSelectFragment
import com.melbezo.su.smartcalendar.ui.ShowNoteFragment
import com.melbezo.su.smartcalendar.viewmodels.NoteViewModel
import com.melbezo.su.smartcalendar.viewmodels.RingViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar
import java.util.TimeZone

/** Reminders: picking one, the alarm ringing, the default-ring switch, and when the next ring falls. */
@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the alarm manager shadow is looked up each time it is read rather than when the
     * test object is built.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val today = Calendar.getInstance().format2()
    /**
     * Non-null only after a test has replaced the default time zone.
     */
    private var zone: TimeZone? = null

    @Before
    fun setUp() {
        // Room refuses clearAllTables on the main thread, hence offMain.
        AppTestSupport.offMain { AppDatabase.getInstance(app).clearAllTables() }
        // Allows exact alarms in the shadow, so the app's exact scheduling path is taken.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    @After
    fun restoreZone() {
        // Does nothing when no test changed the zone.
        zone?.let { TimeZone.setDefault(it) }
    }

    private fun nav(a: MainActivity): NavController = navHost(a).navController

    private fun alarmsFor(note: Note) = alarms.scheduledAlarms.filter {
        // getIntExtra falls back to -1 when an alarm's intent has no "index" extra.
        shadowOf(it.operation).savedIntent.getIntExtra("index", -1) == note.id
    }

    private fun ringNote(text: String, type: Int, time: Long) = Note.create(text, 0, today, arrayListOf(), "").apply {
        ringType = type
        ringTime = time
    }

    // --- the jobs ---

    @Test
    fun aWorkdayReminderPickedOnTheRingScreenComesBackToTheNewNote() {
        // The WeChat setting is on, so the ring screen offers the is_wx_push switch checked below.
        AppConfig.prefs.edit().putBoolean("setting_allow_wx_message", true).commit()
        val a = launchMain().get()
        a.findViewById<View>(R.id.fab).performClick()
        idle()
        val add = current(a).requireView()
        add.findViewById<EditText>(R.id.add_input_content).setText("周报")
        add.findViewById<SwitchMaterial>(R.id.switch_ring).performClick()
        add.findViewById<View>(R.id.select_ring_time).performClick()
        idle()

        assertEquals(R.id.nav_ring_select, nav(a).currentDestination!!.id)
        val ring = current(a) as RingSelectFragment
        val binding = DataBindingUtil.getBinding<SettingsBinding>(ring.requireView())!!
        // A one-off reminder may carry a WeChat message (WeChat is not installed here, so no
        // subscription comes back); a repeating one may not.
        assertEquals(View.VISIBLE, binding.endRow.visibility)
        // WeChat is switched on before repeat, so the result's empty openID shows that choosing
        // repeat drops the WeChat choice.
        ring.requireView().findViewById<SwitchMaterial>(R.id.is_wx_push).performClick()
        ring.requireView().findViewById<SwitchMaterial>(R.id.is_repeat).performClick()
        ring.requireView().findViewById<View>(R.id.beforeThirtyMinute).performClick()
        idle()
        // With repeat on, the end and all-day rows are hidden and the notify row takes their place
        // for picking the time.
        assertEquals(View.GONE, binding.endRow.visibility)
        assertEquals(View.GONE, binding.allDayRow.visibility)
        assertTrue(binding.notifyRow.isShown)
        binding.notifyRow.performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
            // 7:45 appears in the label as the zero-padded 07:45 after the repeat kind.
            updateTime(7, 45)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        binding.saveFab.performClick()
        idle()

        assertEquals(R.id.nav_add_note, nav(a).currentDestination!!.id)
        // The ring screen hands its choice back through ringResult on the activity-scoped
        // RingViewModel, which the add-note screen reads.
        val result = ViewModelProvider(a)[RingViewModel::class.java].ringResult.value!!
        assertEquals(Note.REPEAT_WORK_DAY, result.ringType)
        assertEquals("", result.openID)
        assertEquals("工作日 07:45", current(a).requireView().findViewById<TextView>(R.id.text_ring_time).text.toString())
    }

    @Test
    fun aDailyReminderNotifiesRingsForTheSetSecondsAndIsSetAgain() {
        // A sound length of 3 seconds: after 2 seconds of main-looper time the service still runs,
        // and after one more it has stopped itself.
        AppConfig.prefs.edit().putInt("setting_sound_time", 3).commit()
        // Starts the push server, because inserting a ringing note also reports it there.
        AppTestSupport.server()
        // Today's time has passed, so it next rings tomorrow.
        val note = ringNote("晨跑", Note.REPEAT_EVERY_DAY, System.currentTimeMillis() - 60_000)
        NoteViewModel(app).insertNote(note)
        waitUntil { alarmsFor(note).isNotEmpty() }
        val first = alarmsFor(note).single()
        // Adding DAY_OF_YEAR on a Calendar keeps the time of day, which is what the app's alarm is
        // compared against.
        assertEquals(Calendar.getInstance().apply { timeInMillis = note.ringTime; add(Calendar.DAY_OF_YEAR, 1) }.timeInMillis,
            first.triggerAtTime)

        // fireAlarm delivers the alarm's PendingIntent and takes the alarm off the shadow's list.
        alarms.fireAlarm(first)
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The notification is posted under the note's id.
        waitUntil { manager.getNotification(note.id) != null }

        val shown = manager.getNotification(note.id)
        assertEquals("note_notification", shown.channelId)
        // "android.text" is the notification's EXTRA_TEXT key, which holds the note text.
        assertEquals("晨跑", shown.extras.getCharSequence("android.text").toString())
        // The notification opens the reminded note.
        val open = shadowOf(shown.contentIntent).savedIntents.last()
        val shownNote = Robolectric.buildActivity(MainActivity::class.java, open).setup().get()
        idle()
        assertEquals(R.id.nav_show_note, nav(shownNote).currentDestination!!.id)
        assertEquals(note.nid, (current(shownNote) as ShowNoteFragment).requireArguments().let {
            (it.getSerializable("note") as Note).nid
        })

        // The receiver only asks for SoundService; the shadow records the request without running
        // it, so the service is built and started by hand below.
        assertEquals(SoundService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val sound = Robolectric.buildService(SoundService::class.java).create().startCommand(0, 1).get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(shadowOf(sound).isStoppedBySelf)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(shadowOf(sound).isStoppedBySelf)

        // Firing took the alarm off; the receiver sets the next one.
        waitUntil { alarmsFor(note).singleOrNull()?.triggerAtTime == first.triggerAtTime }
    }

    @Test
    fun theDefaultRingSwitchCancelsAndRestoresTheAlarms() {
        // A one-off reminder one hour ahead, so it is scheduled exactly at ringTime.
        val note = ringNote("交房租", Note.REPEAT_NO, System.currentTimeMillis() + 3_600_000)
        NoteViewModel(app).insertNote(note)
        waitUntil { alarmsFor(note).isNotEmpty() }
        val a = launchMain().get()
        nav(a).navigate(R.id.nav_setting)
        idle()
        val ringSwitch = (current(a) as PreferenceFragmentCompat).findPreference<SwitchPreference>("setting_allow_default_ring")!!

        // The first click turns default ringing off and takes the alarm away; the second turns it
        // on and schedules ringTime again.
        ringSwitch.performClick()
        waitUntil { alarmsFor(note).isEmpty() }
        ringSwitch.performClick()
        waitUntil { alarmsFor(note).singleOrNull()?.triggerAtTime == note.ringTime }
    }

    // --- the rules they rest on ---

    @Test
    fun aOneOffReminderAlreadyDueIsRefused() {
        val a = launchMain().get()
        // Null arguments open the ring screen with no existing reminder, so it starts at the
        // present moment.
        nav(a).navigate(R.id.nav_ring_select, RingNavDirections.actionToRingSelect(null).arguments)
        idle()
        val binding = DataBindingUtil.getBinding<SettingsBinding>(current(a).requireView())!!
        // The screen starts at the moment it opened, which has passed by the time it is confirmed.
        Thread.sleep(5)
        binding.saveFab.performClick()
        idle()

        // A refused reminder keeps the screen open and posts no result.
        assertEquals(R.id.nav_ring_select, nav(a).currentDestination!!.id)
        assertNull(ViewModelProvider(a)[RingViewModel::class.java].ringResult.value)
    }

    @Test
    fun eachRepeatTypeRingsNextOnItsFirstDayAtItsTime() {
        // No daylight saving here, so a day is always 24 hours.
        zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        val helper = RingWorkHelper(app)
        val days = mapOf(
            Note.REPEAT_EVERY_DAY to (Calendar.SUNDAY..Calendar.SATURDAY).toSet(),
            Note.REPEAT_WORK_DAY to (Calendar.MONDAY..Calendar.FRIDAY).toSet(),
            Note.REPEAT_WEEK_DAY to setOf(Calendar.SATURDAY, Calendar.SUNDAY),
        )
        // Each note gets its own id from 9001 up, so alarmsFor never matches another case's alarm.
        // The notes are never saved; scheduleRing is called on them directly.
        var id = 9000
        // For each repeat type, one ring an hour ago and one an hour ahead: today's time has
        // passed in one case and is still to come in the other, six cases in all.
        for ((type, allowed) in days) for (offset in listOf(-3_600_000L, 3_600_000L)) {
            val note = ringNote("r$type", type, System.currentTimeMillis() + offset).apply { this.id = ++id }
            helper.scheduleRing(note)
            assertEquals("type $type, offset $offset", expectedNext(note.ringTime, allowed),
                alarmsFor(note).single().triggerAtTime)
        }
    }

    /** The first moment from now on, at the ring's time of day, that falls on an allowed weekday. */
    private fun expectedNext(ring: Long, allowed: Set<Int>): Long {
        // The next moment is sought from today for up to eight days, at the ring's time of day,
        // returning the first day that is not past and is an allowed weekday. Eight days cover
        // every weekday even when today's time has gone. For example, with a ring at 10:00, now
        // Saturday 11:00 and workdays allowed: day 0 has passed, day 1 is Sunday, and day 2,
        // Monday 10:00, is returned.
        val at = Calendar.getInstance().apply { timeInMillis = ring }
        val now = System.currentTimeMillis()
        for (d in 0..7) {
            val c = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_YEAR, d)
                set(Calendar.HOUR_OF_DAY, at[Calendar.HOUR_OF_DAY])
                set(Calendar.MINUTE, at[Calendar.MINUTE])
                set(Calendar.SECOND, at[Calendar.SECOND])
                set(Calendar.MILLISECOND, at[Calendar.MILLISECOND])
            }
            // Using >= lets a moment equal to now count as the next ring.
            if (c.timeInMillis >= now && c[Calendar.DAY_OF_WEEK] in allowed) return c.timeInMillis
        }
        // Reached only if allowed holds no weekday.
        throw AssertionError("no day found")
    }
}
