/*
 * Checks under Robolectric that a note with a reminder leaves records on the test push server,
 * read back through server().notifications() and matched to the note by its nid. Notes reach the
 * app either straight through NoteViewModel or through the add-note and ring screens. On those
 * screens an intent built by hand starts WXEntryActivity with a WeChat subscription response. Each
 * record is a string map: notification_type "0" is the ordinary push and "1" a WeChat message
 * carrying its openid. Every test starts from an emptied Room database, and records are polled
 * with waitUntil because saving and syncing finish off the test thread.
 */
package com.melbezo.su.smartcalendar

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import app.databinding.SettingsBinding
import app.util2.format2
import com.google.android.material.switchmaterial.SwitchMaterial
import com.melbezo.su.smartcalendar.AppTestSupport.idle
import com.melbezo.su.smartcalendar.AppTestSupport.launchMain
import com.melbezo.su.smartcalendar.AppTestSupport.navHost
import com.melbezo.su.smartcalendar.AppTestSupport.server
import com.melbezo.su.smartcalendar.AppTestSupport.waitUntil
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.database.AppDatabase
import com.melbezo.su.smartcalendar.viewmodels.NoteViewModel
import com.melbezo.su.smartcalendar.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** Reminder records kept on the server for pushes and WeChat messages. */
@RunWith(RobolectricTestRunner::class)
class PushRecordTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The note date every test note carries, formatted by format2 from the current day.
     */
    private val today = Calendar.getInstance().format2()

    @Before
    fun clearNotes() {
        // Touches server() before the database is cleared, so the push server is reached before
        // any note is saved.
        server()
        // Runs through offMain because Room rejects clearAllTables on the main thread.
        AppTestSupport.offMain { AppDatabase.getInstance(app).clearAllTables() }
    }

    /**
     * The server keeps records for every note it has seen, so filtering by nid keeps each test to
     * its own note; an empty list means this note has none left.
     */
    private fun records(note: Note) = server().notifications().filter { it["nid"] == note.nid }

    private fun ringNote(text: String, openId: String = "") = Note.create(text, 0, today, arrayListOf(), "").apply {
        // Truncates now to whole seconds, adds 7200 seconds and converts back to milliseconds, so
        // the ring is two hours ahead and ringTime / 1000 is exact. For example, 1_000_000_500 ms
        // becomes 1_000_000 s, then 1_007_200 s, then 1_007_200_000 ms.
        ringTime = (System.currentTimeMillis() / 1000 + 7200) * 1000
        openID = openId
    }

    @Test
    fun aReminderIsRecordedOnTheServerAndRemovedWhenTheNoteGoesToTheBin() {
        val note = ringNote("还书")
        val notes = NoteViewModel(app)
        notes.insertNote(note)
        // insertNote returns before the server is told, so the check polls.
        waitUntil { records(note).isNotEmpty() }

        // single() also fails if this note produced more than one record.
        val record = records(note).single()
        assertEquals("0", record["notification_type"])
        assertEquals("0", record["ring_type"])
        // The server holds the ring time in seconds, so it is compared with ringTime divided by
        // 1000.
        assertEquals((note.ringTime / 1000).toString(), record["ring_timestamp"])

        notes.deleteNote(note)
        waitUntil { records(note).isEmpty() }
    }

    /**
     * Adds a note with a one-off reminder tomorrow, the ring screen's WeChat switch on, while WeChat
     * starts its callback activity with a subscription response of [action]; answers the note saved.
     */
    private fun addNoteWithWeChatAnswering(text: String, action: String): Note {
        // commit() rather than apply() writes the WeChat setting before the activity below is
        // launched and reads it.
        AppConfig.prefs.edit().putBoolean("setting_allow_wx_message", true).commit()
        val a = launchMain().get()
        a.findViewById<View>(R.id.fab).performClick()
        idle()
        // current(a) is the fragment now shown in the nav host, here the add-note screen.
        val add = AppTestSupport.current(a).requireView()
        add.findViewById<EditText>(R.id.add_input_content).setText(text)
        add.findViewById<SwitchMaterial>(R.id.switch_ring).performClick()
        add.findViewById<View>(R.id.select_ring_time).performClick()
        idle()
        val ring = AppTestSupport.current(a)
        val binding = DataBindingUtil.getBinding<SettingsBinding>(ring.requireView())!!
        // The all-day row opens a DatePickerDialog, which is reached through
        // ShadowDialog.getLatestDialog.
        binding.allDayRow.performClick()
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // Tomorrow keeps the one-off reminder in the future; a reminder already due is refused
            // on confirm.
            updateDate(tomorrow[Calendar.YEAR], tomorrow[Calendar.MONTH], tomorrow[Calendar.DAY_OF_MONTH])
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        ring.requireView().findViewById<SwitchMaterial>(R.id.is_wx_push).performClick()

        // The extras model WeChat's subscribe answer. The openid embeds the note text, so each
        // test's openid can be told apart.
        val answer = Intent(app, WXEntryActivity::class.java).putExtra("wx_resp", "subscribe")
            .putExtra("wx_resp_err_code", 0).putExtra("wx_resp_open_id", "wx-openid-$text").putExtra("wx_resp_action", action)
        // The entry activity is expected to finish right after passing the answer on.
        assertTrue(Robolectric.buildActivity(WXEntryActivity::class.java, answer).setup().get().isFinishing)
        idle()
        // Only a confirmed subscription keeps the switch on.
        assertEquals(action == "confirm", ring.requireView().findViewById<SwitchMaterial>(R.id.is_wx_push).isChecked)
        // Saving the ring screen returns to the add-note screen, and the toolbar's save action
        // then stores the note and goes home.
        binding.saveFab.performClick()
        idle()
        assertEquals(R.id.nav_add_note, navHost(a).navController.currentDestination?.id)
        assertTrue(a.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0))
        waitUntil { navHost(a).navController.currentDestination?.id == R.id.nav_home }
        // The note is looked up by its text because its nid is assigned during saving.
        return AppTestSupport.offMain { AppDatabase.getInstance(app).noteDao().getActiveNotes() }.single { it.note == text }
    }

    @Test
    fun aWeChatReminderSetOnTheRingScreenIsSentToTheOpenIdWeChatHandsBack() {
        val note = addNoteWithWeChatAnswering("交水费", "confirm")
        // A "1" record appears only after sync, and its openid must be the one from the WeChat
        // answer.
        waitUntil { records(note).any { it["notification_type"] == "1" } }
        assertEquals("wx-openid-交水费", records(note).single { it["notification_type"] == "1" }["openid"])
    }

    @Test
    fun aCancelledWeChatSubscriptionLeavesTheReminderWithoutAWeChatMessage() {
        val note = addNoteWithWeChatAnswering("交燃气费", "cancel")
        waitUntil { records(note).isNotEmpty() }
        // After a cancelled subscription, exactly one record exists, and it is the ordinary push.
        assertEquals(listOf("0"), records(note).map { it["notification_type"] })
    }

    @Test
    fun aWeChatMessageIsRecordedForTheOpenIdAndDroppedWhenTheSettingGoesOff() {
        AppConfig.prefs.edit().putBoolean("setting_allow_wx_message", true).commit()
        // The openid is set directly on the note, skipping the ring screen and WeChat.
        val note = ringNote("缴电费", openId = "wx-openid-7")
        NoteViewModel(app).insertNote(note)
        waitUntil { records(note).any { it["notification_type"] == "1" } }
        assertEquals("wx-openid-7", records(note).single { it["notification_type"] == "1" }["openid"])

        val a = launchMain().get()
        navHost(a).navController.navigate(R.id.nav_setting)
        idle()
        val settings = AppTestSupport.current(a) as PreferenceFragmentCompat
        // The setting was committed as true, so this click turns it off.
        settings.findPreference<SwitchPreference>("setting_allow_wx_message")!!.performClick()
        waitUntil { records(note).none { it["notification_type"] == "1" } }
        // The ordinary push record stays.
        assertEquals(listOf("0"), records(note).map { it["notification_type"] })
    }
}
