package com.melbezo.su.smartcalendar.ui

import android.app.Activity
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SeekBarPreference
import androidx.preference.SwitchPreference
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melbezo.su.smartcalendar.MainActivity
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.app.MyApplication
import com.melbezo.su.smartcalendar.app.OnlineConfig
import com.melbezo.su.smartcalendar.stub.NotesServer
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil
import com.melbezo.su.smartcalendar.views.NinePointLineView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var activity: MainActivity
    private lateinit var navHost: NavHostFragment
    private val navController: NavController get() = navHost.navController

    @Before
    fun setUp() {
        NotesServer.shared()
        // Non-VIP unless a test says otherwise.
        OnlineConfig.appConfig = null
        SharedPreferencesUtil.putPreference("o_is_vip", false)
        SharedPreferencesUtil.putPreference("user_is_vip", false)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun current(): Fragment = navHost.childFragmentManager.primaryNavigationFragment!!

    private fun openSettings(): SettingFragment {
        navController.navigate(R.id.nav_setting)
        idle()
        return current() as SettingFragment
    }

    private fun <T : Preference> PreferenceFragmentCompat.pref(key: String): T = findPreference<T>(key)!!

    /** Picks an entry the way the user does: open the list dialog and tap the item. */
    private fun choose(fragment: PreferenceFragmentCompat, key: String, value: String) {
        val list = fragment.pref<ListPreference>(key)
        list.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val index = list.findIndexOfValue(value)
        dialog.listView.performItemClick(dialog.listView.getChildAt(index), index, index.toLong())
        idle()
    }

    private fun received(event: String): MutableList<String> {
        val got = mutableListOf<String>()
        LiveEventBus.get(event, String::class.java).observeForever { got.add(it) }
        return got
    }

    /** Draws a pattern through the digits 1-9 (row by row) with real touch events. */
    private fun draw(view: NinePointLineView, vararg digits: Int) {
        val button = NinePointLineView.getButtonWidth(view)
        val space = NinePointLineView.getSpaceWidth(view)
        val left = (view.width - button * 3 - space * 2) / 2
        fun x(d: Int) = (left + (d - 1) % 3 * (button + space) + button / 2).toFloat()
        fun y(d: Int) = ((d - 1) / 3 * (button + space) + 8 + button / 2).toFloat()
        val down = SystemClock.uptimeMillis()
        digits.forEachIndexed { i, d ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i, action, x(d), y(d), 0))
        }
        val last = digits.last()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + digits.size, MotionEvent.ACTION_UP, x(last), y(last), 0))
        idle()
    }

    private fun ninePasswordScreen(): NinePasswordFragment {
        val fragment = current() as NinePasswordFragment
        assertTrue(fragment.requireView().findViewById<NinePointLineView>(R.id.nineView).width > 0)
        return fragment
    }

    @Test
    fun sortAndListAlphaChangesReachTheHomeList() {
        val sortEvents = received("sort_config")
        val alphaEvents = received("update_list_alpha")
        val settings = openSettings()

        settings.pref<SwitchPreference>("setting_sort_color").performClick()
        settings.pref<SeekBarPreference>("list_background_alpha").value = 40
        idle()

        assertTrue(AppConfig.isSortColor)
        assertEquals(listOf("success"), sortEvents)
        assertEquals(0.4f, AppConfig.listBackgroundAlpha, 0.001f)
        assertEquals(listOf("success"), alphaEvents)
    }

    @Test
    fun turningOnOneDateSortTurnsTheOtherOff() {
        val settings = openSettings()
        settings.pref<SwitchPreference>("setting_sort_date").performClick()
        settings.pref<SwitchPreference>("setting_sort_date_new").performClick()

        assertTrue(AppConfig.isSortDateNew)
        assertFalse(AppConfig.isSortDate)
    }

    @Test
    fun moreSettingsChangeFontSizeListStyleAndVibrate() {
        val fontEvents = received("update_font_size")
        openSettings().pref<Preference>("more_setting").performClick()
        idle()
        val more = current() as MoreSettingFragment

        more.pref<SeekBarPreference>("setting_font_size").value = 4
        more.pref<SwitchPreference>("setting_full_content").performClick()
        more.pref<SwitchPreference>("setting_note_menu_swipe").performClick()
        more.pref<SwitchPreference>("setting_index_delete_confirm").performClick()
        more.pref<SwitchPreference>("setting_open_vibrate").performClick()
        idle()

        assertEquals(4, AppConfig.fontSize)
        assertEquals(listOf("success"), fontEvents)
        assertTrue(AppConfig.isFullContent)
        assertFalse(AppConfig.isNoteMenuSwipe)
        assertTrue(AppConfig.isIndexDeleteConfirm)
        assertTrue(MyApplication.getInstance().isOpenVibrate)
    }

    @Test
    fun customBackgroundIsCopiedAndAnnounced() {
        val events = received("background_update")
        val picked = File(activity.cacheDir, "picked.jpeg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val settings = openSettings()

        choose(settings, "setting_background", "custom")
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        val copy = File(activity.externalCacheDir, "background.jpeg")
        val until = System.currentTimeMillis() + 5000
        while (events.isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            idle()
        }
        assertEquals("custom", AppConfig.background)
        assertEquals(listOf("success"), events)
        assertEquals(listOf<Byte>(1, 2, 3), copy.readBytes().toList())
    }

    @Test
    fun vipOnlyChoicesAreRefusedWithoutVip() {
        val settings = openSettings()

        choose(settings, "image_quality", "Original")
        val tip = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(tip.isShowing)
        tip.dismiss()
        choose(settings, "setting_background", "G")

        assertEquals("Middle", settings.pref<ListPreference>("image_quality").value)
        assertEquals(com.melbezo.su.smartcalendar.app.ImageQuality.MIDDLE, AppConfig.imageQuality)
        assertEquals("default", AppConfig.background)
        // Sync and automatic backup are members' settings too.
        assertFalse(settings.pref<SwitchPreference>("setting_open_sync").isEnabled)
        assertFalse(settings.pref<ListPreference>("setting_auto_backup").isEnabled)
    }

    @Test
    fun vipChoosesImageQualityAndBackupInterval() {
        SharedPreferencesUtil.putPreference("o_is_vip", true)
        SharedPreferencesUtil.putPreference("user_is_vip", true)
        val settings = openSettings()

        choose(settings, "image_quality", "Original")
        choose(settings, "setting_auto_backup", "Seven")

        assertEquals(com.melbezo.su.smartcalendar.app.ImageQuality.ORIGINAL, AppConfig.imageQuality)
        assertEquals(7L, AppConfig.autoBackupDays)
    }

    @Test
    fun fingerprintSwitchIsDisabledWithoutHardware() {
        Shadow.extract<ShadowBiometricManager>(activity.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        val settings = openSettings()

        val switch = settings.pref<SwitchPreference>("setting_open_password")
        assertFalse(switch.isEnabled)
        assertEquals(activity.getString(R.string.biometric_no_hardware), switch.summary)
    }

    @Test
    fun patternIsSetByDrawingItTwice() {
        AppConfig.setNinePasswordData("")
        val settings = openSettings()
        settings.pref<SwitchPreference>("setting_nine_password").performClick()
        idle()
        val screen = ninePasswordScreen()
        val view = screen.requireView()
        val commit = view.findViewById<Button>(R.id.commit)

        draw(view.findViewById(R.id.nineView), 1, 2, 3, 5)
        assertFalse(commit.isEnabled)
        draw(view.findViewById(R.id.nineView), 1, 2, 3, 5)
        assertTrue(commit.isEnabled)
        commit.performClick()
        idle()

        assertEquals("1235", AppConfig.getNinePasswordData())
        assertTrue(current() is SettingFragment)
        assertTrue(settings.pref<SwitchPreference>("setting_nine_password").isChecked)
    }

    @Test
    fun secondDrawingThatDiffersIsNotSaved() {
        AppConfig.setNinePasswordData("")
        openSettings().pref<SwitchPreference>("setting_nine_password").performClick()
        idle()
        val view = ninePasswordScreen().requireView()

        draw(view.findViewById(R.id.nineView), 1, 2, 3, 5)
        draw(view.findViewById(R.id.nineView), 7, 8, 9, 5)

        assertFalse(view.findViewById<Button>(R.id.commit).isEnabled)
        assertEquals(activity.getString(R.string.nine_point_not_match), view.findViewById<TextView>(R.id.message).text)
        view.findViewById<Button>(R.id.repaint).performClick()
        draw(view.findViewById(R.id.nineView), 7, 8, 9, 5)
        draw(view.findViewById(R.id.nineView), 7, 8, 9, 5)
        view.findViewById<Button>(R.id.commit).performClick()
        idle()
        assertEquals("7895", AppConfig.getNinePasswordData())
    }

    @Test
    fun wrongOldPatternKeepsTheLockAndTheRightOneClearsIt() {
        AppConfig.setNinePasswordData("1235")
        val settings = openSettings()
        settings.pref<SwitchPreference>("setting_nine_password").performClick()
        idle()
        val view = ninePasswordScreen().requireView()

        draw(view.findViewById(R.id.nineView), 1, 4, 7, 8)
        assertEquals("1235", AppConfig.getNinePasswordData())
        assertEquals(activity.getString(R.string.nine_point_not_match), view.findViewById<TextView>(R.id.message).text)
        assertTrue(current() is NinePasswordFragment)

        draw(view.findViewById(R.id.nineView), 1, 2, 3, 5)
        assertEquals("", AppConfig.getNinePasswordData())
        assertTrue(current() is SettingFragment)
        assertFalse(settings.pref<SwitchPreference>("setting_nine_password").isChecked)
    }
}
