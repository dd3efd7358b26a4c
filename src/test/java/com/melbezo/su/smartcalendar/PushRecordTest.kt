package com.melbezo.su.smartcalendar

import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import app.util2.format2
import com.melbezo.su.smartcalendar.AppTestSupport.idle
import com.melbezo.su.smartcalendar.AppTestSupport.launchMain
import com.melbezo.su.smartcalendar.AppTestSupport.navHost
import com.melbezo.su.smartcalendar.AppTestSupport.server
import com.melbezo.su.smartcalendar.AppTestSupport.waitUntil
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.database.AppDatabase
import com.melbezo.su.smartcalendar.viewmodels.NoteViewModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

/** Reminder records kept on the server for pushes and WeChat messages. */
@RunWith(RobolectricTestRunner::class)
class PushRecordTest {
    private val app = RuntimeEnvironment.getApplication()
    private val today = Calendar.getInstance().format2()

    @Before
    fun clearNotes() {
        server()
        AppTestSupport.offMain { AppDatabase.getInstance(app).clearAllTables() }
    }

    private fun records(note: Note) = server().notifications().filter { it["nid"] == note.nid }

    private fun ringNote(text: String, openId: String = "") = Note.create(text, 0, today, arrayListOf(), "").apply {
        ringTime = (System.currentTimeMillis() / 1000 + 7200) * 1000
        openID = openId
    }

    @Test
    fun aReminderIsRecordedOnTheServerAndRemovedWhenTheNoteGoesToTheBin() {
        val note = ringNote("还书")
        val notes = NoteViewModel(app)
        notes.insertNote(note)
        waitUntil { records(note).isNotEmpty() }

        val record = records(note).single()
        assertEquals("0", record["notification_type"])
        assertEquals("0", record["ring_type"])
        assertEquals((note.ringTime / 1000).toString(), record["ring_timestamp"])

        notes.deleteNote(note)
        waitUntil { records(note).isEmpty() }
    }

    @Test
    fun aWeChatMessageIsRecordedForTheOpenIdAndDroppedWhenTheSettingGoesOff() {
        AppConfig.prefs.edit().putBoolean("setting_allow_wx_message", true).commit()
        val note = ringNote("缴电费", openId = "wx-openid-7")
        NoteViewModel(app).insertNote(note)
        waitUntil { records(note).any { it["notification_type"] == "1" } }
        assertEquals("wx-openid-7", records(note).single { it["notification_type"] == "1" }["openid"])

        val a = launchMain().get()
        navHost(a).navController.navigate(R.id.nav_setting)
        idle()
        val settings = AppTestSupport.current(a) as PreferenceFragmentCompat
        settings.findPreference<SwitchPreference>("setting_allow_wx_message")!!.performClick()
        waitUntil { records(note).none { it["notification_type"] == "1" } }
        // The ordinary push record stays.
        assertEquals(listOf("0"), records(note).map { it["notification_type"] })
    }
}
