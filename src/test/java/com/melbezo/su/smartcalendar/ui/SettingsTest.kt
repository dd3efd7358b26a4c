/*
 * Exercises the settings screens inside MainActivity: SettingFragment, the MoreSettingFragment
 * reached from it, and NinePasswordFragment for the pattern lock. Each test opens settings through
 * openSettings and changes preferences as a user does (switch clicks, seek bar values, list
 * dialogs through choose). It then checks the result in AppConfig, in LiveEventBus events
 * collected by received, in broadcasts or on the next screen. setUp signs out and clears the
 * member flags, so member-only choices are refused by default. signInAsMember registers a fresh
 * NotesServer account with lasting membership, and tearDown takes that membership back.
 */
package com.melbezo.su.smartcalendar.ui

import android.app.Activity
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.net.Uri
import android.widget.Button
import android.widget.ImageView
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
import com.melbezo.su.smartcalendar.AppTestSupport
import com.melbezo.su.smartcalendar.AppTestSupport.idle
import com.melbezo.su.smartcalendar.MainActivity
import com.melbezo.su.smartcalendar.drawPattern
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.app.MyApplication
import com.melbezo.su.smartcalendar.app.OnlineConfig
import com.melbezo.su.smartcalendar.api.UserApi
import com.melbezo.su.smartcalendar.helper.UserSession
import com.melbezo.su.smartcalendar.network.RetrofitUtils
import com.melbezo.su.smartcalendar.stub.NotesServer
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil
import com.melbezo.su.smartcalendar.views.NinePointLineView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var activity: MainActivity
    private lateinit var navHost: NavHostFragment
    /**
     * This is valid only after openSettings has set navHost; reading it earlier throws, because
     * navHost is lateinit.
     */
    private val navController: NavController get() = navHost.navController

    /**
     * Only signInAsMember sets this, so tearDown downgrades just the account this test made; null
     * means no account was made.
     */
    private var memberEmail: String? = null

    @Before
    fun setUp() {
        AppTestSupport.server()
        // Signed out and not a member unless a test says otherwise.
        UserSession.logout()
        OnlineConfig.appConfig = null
        SharedPreferencesUtil.putPreference("o_is_vip", false)
    }

    @After
    fun tearDown() {
        // Membership is reset on the same NotesServer.shared() instance that the sign-in upgraded,
        // so it does not outlive this test.
        memberEmail?.let { NotesServer.shared().setVip(it, 0) }
        UserSession.logout()
    }

    /** Registers on the server stand-in, makes the account a member and signs in with it. */
    private fun signInAsMember() {
        // A random address gives every run a new account. The second argument is the first 15
        // characters: "member-" plus the UUID's first 8 hex digits, for example member-1b4e28ba.
        val email = "member-${UUID.randomUUID()}@example.com"
        val api = RetrofitUtils.getRetrofit().create(UserApi::class.java)
        api.registerAccount(email, email.substring(0, 15), "official", "secret-1").execute()
        NotesServer.shared().setVip(email, NotesServer.FOREVER)
        // The !! operators make a failed login fail here rather than in a later assertion.
        UserSession.saveUser(api.loginApp(email, "secret-1").execute().body()!!.data!!)
        memberEmail = email
    }

    /**
     * NavHostFragment marks the current destination's fragment as the primary navigation fragment
     * of its child manager, so this returns the screen on top.
     */
    private fun current(): Fragment = navHost.childFragmentManager.primaryNavigationFragment!!

    private fun openSettings(): SettingFragment {
        activity = AppTestSupport.launchMain().get()
        navHost = AppTestSupport.navHost(activity)
        navController.navigate(R.id.nav_setting)
        idle()
        return current() as SettingFragment
    }

    /**
     * This throws at once when the screen has no preference with this key.
     */
    private fun <T : Preference> PreferenceFragmentCompat.pref(key: String): T = findPreference<T>(key)!!

    /** Picks an entry the way the user does: open the list dialog and tap the item. */
    private fun choose(fragment: PreferenceFragmentCompat, key: String, value: String) {
        val list = fragment.pref<ListPreference>(key)
        list.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The value's index in entryValues is also the row's position in the dialog's list, and
        // since the list starts at the top, it is the child index too.
        val index = list.findIndexOfValue(value)
        dialog.listView.performItemClick(dialog.listView.getChildAt(index), index, index.toLong())
        idle()
    }

    private fun received(event: String): MutableList<String> {
        val got = mutableListOf<String>()
        // observeForever needs no lifecycle and is never removed, so events are collected from
        // this call on. It must therefore run before the action whose events are checked.
        LiveEventBus.get(event, String::class.java).observeForever { got.add(it) }
        return got
    }

    private fun ninePasswordScreen(): NinePasswordFragment {
        val fragment = current() as NinePasswordFragment
        // drawPattern computes its touch points from the view's width, so the screen must be laid
        // out before any drawing.
        assertTrue(fragment.requireView().findViewById<NinePointLineView>(R.id.nineView).width > 0)
        return fragment
    }

    @Test
    fun sortAndListAlphaChangesReachTheHomeList() {
        val sortEvents = received("sort_config")
        val alphaEvents = received("update_list_alpha")
        val settings = openSettings()

        settings.pref<SwitchPreference>("setting_sort_color").performClick()
        // Setting value directly replaces dragging the bar; the stored 40 must read back from
        // AppConfig as 0.4, as asserted below.
        settings.pref<SeekBarPreference>("list_background_alpha").value = 40
        idle()

        assertTrue(AppConfig.isSortColor)
        // Exactly one event is expected, so a missing or a repeated post fails.
        assertEquals(listOf("success"), sortEvents)
        assertEquals(0.4f, AppConfig.listBackgroundAlpha, 0.001f)
        assertEquals(listOf("success"), alphaEvents)
    }

    @Test
    fun presetBackgroundIsShownOnTheHomeScreen() {
        // B is an entry value, and the home screen shown after popBackStack must display the
        // matching preset drawable.
        choose(openSettings(), "setting_background", "B")
        navController.popBackStack()
        idle()

        val home = current() as HomeFragment
        val background = home.requireView().findViewById<ImageView>(R.id.home_bg).drawable
        assertEquals(R.drawable.home_background_b, shadowOf(background).createdFromResId)
    }

    @Test
    fun reminderSwitchesAreStoredAndCalendarAsksForPermission() {
        val settings = openSettings()
        // One click flips each switch. The assertions below expect sync calendar, multi-device and
        // wx message on, push off, and a permission request with code 8801 from the activity.
        settings.pref<SwitchPreference>("setting_allow_sync_calendar").performClick()
        settings.pref<SwitchPreference>("setting_allow_push").performClick()
        settings.pref<SwitchPreference>("setting_allow_multi_device").performClick()
        settings.pref<SwitchPreference>("setting_allow_wx_message").performClick()
        idle()

        assertTrue(AppConfig.isAllowSyncCalendar)
        assertEquals(8801, shadowOf(activity).lastRequestedPermission.requestCode)
        assertFalse(AppConfig.isAllowPush)
        assertTrue(AppConfig.isAllowMultiDevice())
        assertTrue(AppConfig.isAllowWxMessage)
    }

    @Test
    fun turningOnOneDateSortTurnsTheOtherOff() {
        val settings = openSettings()
        // Turning on setting_sort_date_new after setting_sort_date must leave only the later
        // choice on.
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

        // Font size 4 is stored as it is and announced once on update_font_size; the widget
        // transparency switch is also announced by a note_widget_alpha broadcast.
        more.pref<SeekBarPreference>("setting_font_size").value = 4
        more.pref<SwitchPreference>("setting_full_content").performClick()
        more.pref<SwitchPreference>("setting_note_menu_swipe").performClick()
        more.pref<SwitchPreference>("setting_index_delete_confirm").performClick()
        more.pref<SwitchPreference>("setting_open_vibrate").performClick()
        more.pref<SwitchPreference>("setting_widget_alpha").performClick()
        idle()

        assertEquals(4, AppConfig.fontSize)
        assertEquals(listOf("success"), fontEvents)
        assertTrue(AppConfig.isFullContent)
        assertFalse(AppConfig.isNoteMenuSwipe)
        assertTrue(AppConfig.isIndexDeleteConfirm)
        assertTrue(MyApplication.getInstance().isOpenVibrate)
        assertTrue(AppConfig.isWidgetAlpha())
        assertTrue(shadowOf(activity.application).broadcastIntents.any { it.action == "note_widget_alpha" })
    }

    @Test
    fun customBackgroundIsCopiedAndAnnounced() {
        val events = received("background_update")
        // Three known bytes let the copy be compared byte for byte.
        val picked = File(RuntimeEnvironment.getApplication().cacheDir, "picked.jpeg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val settings = openSettings()

        choose(settings, "setting_background", "custom")
        // Choosing custom does not store the value at once. It starts a chooser for a result, and
        // the value becomes custom only after an image comes back.
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        // This feeds RESULT_OK with the picked file's Uri back, as if the user had chosen it.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        val copy = File(activity.externalCacheDir, "background.jpeg")
        // The copy is read only after background_update arrives, because the assertions need the
        // copy to be finished.
        AppTestSupport.waitUntil { events.isNotEmpty() }
        assertEquals("custom", AppConfig.background)
        assertEquals(listOf("success"), events)
        assertEquals(listOf<Byte>(1, 2, 3), copy.readBytes().toList())
    }

    @Test
    fun aPickedBackgroundThatCannotBeReadStillClosesTheProgressDialog() {
        // The file is never created, so reading the picked image fails; the test only requires the
        // progress dialog, the latest one shown, to close.
        val missing = File(RuntimeEnvironment.getApplication().cacheDir, "missing.jpeg")
        val settings = openSettings()

        choose(settings, "setting_background", "custom")
        val chooser = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(missing)))

        AppTestSupport.waitUntil { !ShadowDialog.getLatestDialog().isShowing }
    }

    @Test
    fun vipOnlyChoicesAreRefusedWithoutVip() {
        val settings = openSettings()

        // Without membership, Original quality is refused with a tip dialog and the value stays
        // Middle; background G is refused too, and the background stays default.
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
        signInAsMember()
        val settings = openSettings()
        // The start fetches the remote config, which now says member.
        AppTestSupport.waitUntil { OnlineConfig.appConfig?.is_vip == true }

        choose(settings, "image_quality", "Original")
        // Seven is the entry value whose stored interval must be 7 days.
        choose(settings, "setting_auto_backup", "Seven")

        assertEquals(com.melbezo.su.smartcalendar.app.ImageQuality.ORIGINAL, AppConfig.imageQuality)
        assertEquals(7L, AppConfig.autoBackupDays)
        assertTrue(settings.pref<SwitchPreference>("setting_open_sync").isEnabled)
    }

    @Test
    fun fingerprintSwitchIsDisabledWithoutHardware() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java)
        // Without usable biometrics, the switch must be disabled and its summary must say there is
        // no hardware.
        Shadow.extract<ShadowBiometricManager>(manager).setCanAuthenticate(false)
        val settings = openSettings()

        val switch = settings.pref<SwitchPreference>("setting_open_password")
        assertFalse(switch.isEnabled)
        assertEquals(activity.getString(R.string.biometric_no_hardware), switch.summary)
    }

    @Test
    fun patternIsSetByDrawingItTwice() {
        AppConfig.setNinePasswordData("")
        val settings = openSettings()
        // No pattern is stored, so turning the switch on opens the set-up screen.
        settings.pref<SwitchPreference>("setting_nine_password").performClick()
        idle()
        val screen = ninePasswordScreen()
        val view = screen.requireView()
        val commit = view.findViewById<Button>(R.id.commit)

        drawPattern(view.findViewById(R.id.nineView), 1, 2, 3, 5)
        // The first drawing only records the pattern. Commit is enabled after a second, identical
        // drawing, and committing stores 1235 and returns to settings with the switch on.
        assertFalse(commit.isEnabled)
        drawPattern(view.findViewById(R.id.nineView), 1, 2, 3, 5)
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

        drawPattern(view.findViewById(R.id.nineView), 1, 2, 3, 5)
        // A different second drawing shows the mismatch message and keeps commit disabled. Repaint
        // starts over, so two new drawings are needed.
        drawPattern(view.findViewById(R.id.nineView), 7, 8, 9, 5)

        assertFalse(view.findViewById<Button>(R.id.commit).isEnabled)
        assertEquals(activity.getString(R.string.nine_point_not_match), view.findViewById<TextView>(R.id.message).text)
        view.findViewById<Button>(R.id.repaint).performClick()
        drawPattern(view.findViewById(R.id.nineView), 7, 8, 9, 5)
        drawPattern(view.findViewById(R.id.nineView), 7, 8, 9, 5)
        view.findViewById<Button>(R.id.commit).performClick()
        idle()
        assertEquals("7895", AppConfig.getNinePasswordData())
    }

    @Test
    fun wrongOldPatternKeepsTheLockAndTheRightOneClearsIt() {
        AppConfig.setNinePasswordData("1235")
        val settings = openSettings()
        // With a pattern stored, the switch asks for the old one. A wrong drawing keeps the
        // pattern and stays on this screen; the right one clears it to an empty string and returns
        // to settings with the switch off.
        settings.pref<SwitchPreference>("setting_nine_password").performClick()
        idle()
        val view = ninePasswordScreen().requireView()

        drawPattern(view.findViewById(R.id.nineView), 1, 4, 7, 8)
        assertEquals("1235", AppConfig.getNinePasswordData())
        assertEquals(activity.getString(R.string.nine_point_not_match), view.findViewById<TextView>(R.id.message).text)
        assertTrue(current() is NinePasswordFragment)

        drawPattern(view.findViewById(R.id.nineView), 1, 2, 3, 5)
        assertEquals("", AppConfig.getNinePasswordData())
        assertTrue(current() is SettingFragment)
        assertFalse(settings.pref<SwitchPreference>("setting_nine_password").isChecked)
    }
}
