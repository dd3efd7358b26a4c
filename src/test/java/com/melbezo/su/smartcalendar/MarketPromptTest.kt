/*
 * Drives the home list's prompt by writing the stored use count before each launch and reading it
 * back afterwards. launchAt clears the server log and Robolectric's dialog record, so latestDialog
 * only sees a dialog from that launch. It then waits until the prompt shows or the server has
 * logged the count. The first test covers stepping into a window and the positive button's market
 * intent. The second covers the negative button moving the count past its window, and counts
 * outside the windows showing nothing.
 */
package com.melbezo.su.smartcalendar

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.melbezo.su.smartcalendar.AppTestSupport.navHost
import com.melbezo.su.smartcalendar.AppTestSupport.server
import com.melbezo.su.smartcalendar.AppTestSupport.waitUntil
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The rate-in-market prompt: the home list asks while the use count is in 30–60, 200–250 or 1000–1050. */
@RunWith(RobolectricTestRunner::class)
class MarketPromptTest {

    @Before
    fun setUp() {
        server().reset()
    }

    @After
    fun tearDown() {
        // The count lives in shared preferences and outlives a test, so it is put back to zero.
        SharedPreferencesUtil.putPreference("user_need_go_to_market", 0)
    }

    private fun point() = SharedPreferencesUtil.getPreference("user_need_go_to_market", 0) as Int

    private fun latestDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    /** Starts the app and waits until the home list has decided on the prompt. */
    private fun launchAt(point: Int): MainActivity {
        SharedPreferencesUtil.putPreference("user_need_go_to_market", point)
        server().reset()
        ShadowDialog.reset()
        val activity = AppTestSupport.launchMain().get()
        waitUntil {
            // Either outcome ends the wait: a dialog that is showing, or an app_home log entry
            // carrying exactly this count.
            latestDialog()?.isShowing == true ||
                server().logs().any { it["type"] == "app_home" && it["msg"] == "user_point:$point" }
        }
        AppTestSupport.idle()
        return activity
    }

    @Test
    fun oneMoreUseReachesTheWindowAndRatingOpensTheMarket() {
        val activity = launchAt(29)
        assertNull(latestDialog())

        // Opening the pattern-lock screen counts one use.
        navHost(activity).navController.navigate(R.id.nav_nine_password_setting,
            Bundle().apply { putBoolean("hasPassword", false) })
        // The count goes from 29 to 30, the low edge of the first window, so the next launch
        // should ask.
        waitUntil { point() == 30 }

        val again = launchAt(30)
        assertEquals(again.getString(R.string.go_to_market_why),
            latestDialog()!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
        latestDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppTestSupport.idle()
        val market = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=com.melbezo.su.smartcalendar", market.dataString)
        // Rating sets the count to 1000000, far past every window, so the prompt cannot come back.
        assertEquals(1000000, point())
    }

    @Test
    fun laterMovesTheCountPastTheWindow() {
        launchAt(60)
        latestDialog()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppTestSupport.idle()
        // 60 plus 100 gives 160, which lies between the first window and the second.
        assertEquals(160, point())

        launchAt(160)
        assertNull(latestDialog())
        launchAt(200)
        assertEquals(true, latestDialog()?.isShowing)
        latestDialog()!!.dismiss()
        // 1051 is one past the top of the last window, so no prompt appears.
        launchAt(1051)
        assertNull(latestDialog())
    }
}
