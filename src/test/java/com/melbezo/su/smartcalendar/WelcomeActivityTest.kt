/*
 * Tests the start-up gate in front of MainActivity: the privacy agreement, the pattern lock,
 * fingerprint login through BiometricManager, and the older WelcomeNote lock screen. setUp marks
 * the agreement as accepted and turns both locks off, so each test switches on only the gate it
 * checks. openedMain counts as success only when MainActivity was started and the welcome screen
 * is finishing. drawPattern, at file level, turns pattern digits into touch coordinates on the
 * NinePointLineView.
 */
package com.melbezo.su.smartcalendar

import android.Manifest
import android.app.KeyguardManager
import android.content.DialogInterface
import android.hardware.biometrics.BiometricManager
import android.hardware.fingerprint.FingerprintManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.melbezo.su.smartcalendar.activity.SmartNoteActivity
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.app.SP
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil
import com.melbezo.su.smartcalendar.views.NinePointLineView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager

@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {
    @Before
    fun setUp() {
        SharedPreferencesUtil.putPreference("agree_privacy", true)
        // An empty pattern counts as no pattern lock, so the app opens straight away unless a test
        // stores one.
        AppConfig.setNinePasswordData("")
        AppConfig.prefs.edit().putBoolean("setting_open_password", false).commit()
    }

    private fun start(): WelcomeActivity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()

    private fun openedMain(activity: WelcomeActivity): Boolean {
        // Robolectric removes the intent it returns from the queue, so a false result leaves
        // nothing behind for a later call.
        val next = shadowOf(activity).nextStartedActivity ?: return false
        // Both conditions are needed: MainActivity must be started and the welcome screen must be
        // finishing.
        return next.component?.className == MainActivity::class.java.name && activity.isFinishing
    }

    @Test
    fun privacyAgreementIsAskedOnceThenTheAppOpens() {
        SharedPreferencesUtil.putPreference("agree_privacy", false)
        val activity = start()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertFalse(openedMain(activity))

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppTestSupport.idle()

        assertTrue(SharedPreferencesUtil.getPreference("agree_privacy", false) as Boolean)
        assertTrue(openedMain(activity))
    }

    @Test
    fun refusingThePrivacyAgreementClosesTheApp() {
        SharedPreferencesUtil.putPreference("agree_privacy", false)
        val activity = start()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppTestSupport.idle()

        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(SharedPreferencesUtil.getPreference("agree_privacy", false) as Boolean)
    }

    @Test
    fun withoutALockTheAppOpensAtOnce() {
        assertTrue(openedMain(start()))
    }

    @Test
    fun patternLockOpensTheAppOnlyForTheStoredPattern() {
        AppConfig.setNinePasswordData("1235")
        val activity = start()
        val nine = activity.findViewById<NinePointLineView>(R.id.nineView)
        assertEquals(View.VISIBLE, nine.visibility)

        // 1-4-7-8 does not match the stored "1235", so nothing is started.
        drawPattern(nine, 1, 4, 7, 8)
        assertFalse(openedMain(activity))

        // 1-2-3-5 matches the stored digits, which starts MainActivity.
        drawPattern(nine, 1, 2, 3, 5)
        assertTrue(openedMain(activity))
    }

    @Test
    fun fingerprintLockOpensTheAppAfterAuthentication() {
        AppConfig.prefs.edit().putBoolean("setting_open_password", true).commit()
        val manager = RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java)
        Shadow.extract<ShadowBiometricManager>(manager).setCanAuthenticate(true)
        val activity = start()
        AppTestSupport.idle()
        assertFalse(openedMain(activity))

        // Completes the pending biometric prompt as successful.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        AppTestSupport.idle()
        assertTrue(openedMain(activity))
    }

    @Test
    fun theOldLockScreenStopsItsFingerprintAuthenticationWhileLeftAndStartsItAgainOnReturn() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT)
        val fingerprints = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
        fingerprints.setIsHardwareDetected(true)
        fingerprints.setDefaultFingerprints(1)
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        SP.saveSpBoolean(app, "ifpassword", true)
        SP.saveSpString(app, "movepassword", "1235")
        SP.saveSpBoolean(app, "fingerpassword", true)
        val lock = Robolectric.buildActivity(WelcomeNote::class.java).setup()

        lock.pause().stop()
        // The shadow throws when no authentication is pending, which shows that stop() cancelled
        // it.
        assertThrows(IllegalStateException::class.java) { fingerprints.authenticationSucceeds() }
        assertNull(shadowOf(lock.get()).nextStartedActivity)

        // Back on screen, a new authentication is pending again and its success opens
        // SmartNoteActivity.
        lock.restart().resume()
        fingerprints.authenticationSucceeds()
        assertEquals(SmartNoteActivity::class.java.name, shadowOf(lock.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun fingerprintSwitchOnAnUnusableDeviceDoesNotLockTheApp() {
        AppConfig.prefs.edit().putBoolean("setting_open_password", true).commit()
        val manager = RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java)
        // Without usable biometrics the fingerprint switch is ignored and the app opens at once.
        Shadow.extract<ShadowBiometricManager>(manager).setCanAuthenticate(false)

        assertTrue(openedMain(start()))
    }
}

/** Draws a pattern through the digits 1-9 (row by row) with real touch events. */
internal fun drawPattern(view: NinePointLineView, vararg digits: Int) {
    val button = NinePointLineView.getButtonWidth(view)
    val space = NinePointLineView.getSpaceWidth(view)
    // Left margin that centres the three-by-three grid horizontally: (width − 3 buttons − 2
    // spaces) / 2.
    val left = (view.width - button * 3 - space * 2) / 2
    // Column index is (d − 1) % 3; for digit 5 that is column 1, so x = left + button + space +
    // button / 2, the centre of the middle button.
    fun x(d: Int) = (left + (d - 1) % 3 * (button + space) + button / 2).toFloat()
    // Row index is (d − 1) / 3, and there is an 8 px top offset; digit 5 is in row 1, so y =
    // button + space + 8 + button / 2.
    fun y(d: Int) = ((d - 1) / 3 * (button + space) + 8 + button / 2).toFloat()
    val down = SystemClock.uptimeMillis()
    digits.forEachIndexed { i, d ->
        val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
        // Every event shares the same downTime, and the event times rise by 1 ms each, so the view
        // reads the points as one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + i, action, x(d), y(d), 0))
    }
    val last = digits.last()
    // Lifting at the last digit ends the gesture, and the idle that follows lets the result be
    // acted on.
    view.dispatchTouchEvent(MotionEvent.obtain(down, down + digits.size, MotionEvent.ACTION_UP, x(last), y(last), 0))
    AppTestSupport.idle()
}
