/*
 * Tests the banner slot in the home and archive lists, which can hold a banner, an own promo from
 * the ad host, or nothing. Each test resets the server and the preferences the ad code reads,
 * launches MainActivity, and waits on the "app_ad" log lines the app posts to the server. Those
 * lines are filtered by place ("home" or "archive") and give the order of ad events.
 * campaignOnTheAdHost sets up the one campaign a promo can come from. showsThePromo reads the
 * AdView's child views to tell whether the promo is on screen.
 */
package com.melbezo.su.smartcalendar

import android.content.DialogInterface
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.facebook.drawee.view.SimpleDraweeView
import com.melbezo.su.smartcalendar.AppTestSupport.navHost
import com.melbezo.su.smartcalendar.AppTestSupport.server
import com.melbezo.su.smartcalendar.AppTestSupport.waitUntil
import com.melbezo.su.smartcalendar.app.OnlineConfig
import com.melbezo.su.smartcalendar.api.UserApi
import com.melbezo.su.smartcalendar.helper.UserSession
import com.melbezo.su.smartcalendar.network.RetrofitUtils
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil
import com.melbezo.su.smartcalendar.views.AdView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The banner slot on the home list: no ad on the first launch, the GDT stand-in's empty banner, own promos, the VIP offer. */
@RunWith(RobolectricTestRunner::class)
class AdTest {

    @Before
    fun setUp() {
        // Clears the server's logs, campaigns and images, so the log assertions below see only
        // this test's events.
        server().reset()
        // Forgets the online config, so the next launch fetches it again from the server.
        OnlineConfig.appConfig = null
        // Marks the first launch as already done; the first test sets this back to true to reach
        // the no-ad case.
        SharedPreferencesUtil.putPreference("first_load_app_version_4950", false)
        // A zero time means no banner has been shown or clicked yet; the promo-click test expects
        // a positive time here afterwards.
        SharedPreferencesUtil.putPreference("last_time_show_banner_ad", 0L)
        SharedPreferencesUtil.putPreference("o_show_ad_time", 0L)
        // With this true, closing an ad asks about the VIP centre; the never-ask test turns it off
        // through the dialog.
        SharedPreferencesUtil.putPreference("ask_go_vip_center", true)
        SharedPreferencesUtil.putPreference("user_need_go_to_market", 0)
    }

    @After
    fun tearDown() {
        server().reset()
    }

    /**
     * Keeps the messages in the order the server received them. Callers test exact list elements,
     * so contains("show") does not match "not_show".
     */
    private fun adLogs(place: String) =
        server().logs().filter { it["type"] == "app_ad" && it["extra"] == place }.map { it["msg"] }

    /**
     * Null when no dialog has been shown since the last ShadowDialog reset, or when the latest one
     * is not an AlertDialog.
     */
    private fun latestDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    /** A campaign on the ad host with one 600x100 creative whose image the host serves. */
    private fun campaignOnTheAdHost(ratio: Double, converted: Boolean = false) {
        // Any real image will do; the app's own drawable gives valid PNG bytes without a file on
        // disk.
        val png = RuntimeEnvironment.getApplication().resources.openRawResource(R.drawable.ic_note).readBytes()
        // putImage returns the URL at which the server serves the bytes, and that URL becomes the
        // creative's imageUrl.
        val creative = mapOf("id" to "c1", "imageUrl" to server().putImage("c1.png", png), "width" to 600, "height" to 100)
        // The ratio is the campaign's weight in the draw for the slot: 1.0 makes it win, 1e-9
        // makes it almost never win.
        server().setCampaigns(listOf(mapOf("targetKey" to "calendar", "ratio" to ratio, "converted" to converted,
            "userName" to "gh_0000000000", "miniprogramType" to "release", "launchPath" to "pages/index",
            "creatives" to listOf(creative))))
    }

    /**
     * Visibility alone is not enough: a drawee controller is set only once an image request has
     * been attached to the view.
     */
    private fun showsThePromo(ad: AdView): Boolean =
        ad.findViewById<View>(R.id.ad).visibility == View.VISIBLE && ad.findViewById<View>(R.id.ad_image).visibility == View.VISIBLE &&
            ad.findViewById<SimpleDraweeView>(R.id.ad_image).controller != null

    @Test
    fun theFirstLaunchShowsNoAdThenTheBannerHasNone() {
        SharedPreferencesUtil.putPreference("first_load_app_version_4950", true)
        AppTestSupport.launchMain()
        // The first launch logs only "not_show" for home. The next line checks that no "show"
        // entry was logged before it.
        waitUntil { adLogs("home").contains("not_show") }
        assertFalse(adLogs("home").contains("show"))

        // The reset also clears the first launch's logs, so the assertions below count only the
        // second launch.
        server().reset()
        // A campaign already converted is not usable: the slot goes to the banner as without one.
        campaignOnTheAdHost(1.0, converted = true)
        val activity = AppTestSupport.launchMain().get()
        waitUntil { adLogs("home").contains("onNoAD") }
        assertTrue(adLogs("home").contains("show"))
        assertFalse(adLogs("home").contains("not_show"))
        assertFalse(adLogs("home").contains("promo_render"))
        val ad = activity.findViewById<AdView>(R.id.ad_view)
        assertEquals(View.GONE, ad.findViewById<View>(R.id.ad).visibility)
        // The banner produced no view, so the content container stays empty while the whole ad
        // block is hidden.
        assertEquals(0, ad.findViewById<RelativeLayout>(R.id.adcontent).childCount)
    }

    @Test
    fun anOwnPromoFromTheAdHostOpensItsMiniProgramAndClosingItOffersVip() {
        campaignOnTheAdHost(1.0)
        val activity = AppTestSupport.launchMain().get()
        val ad = activity.findViewById<AdView>(R.id.ad_view)
        waitUntil { showsThePromo(ad) }
        assertEquals(View.VISIBLE, ad.findViewById<TextView>(R.id.ad_close).visibility)
        // A promo that wins the draw fills the slot without the banner ever being asked, so no
        // "show" is logged.
        assertFalse(adLogs("home").contains("show"))

        // WeChat is not installed: the mini-program does not open, the click is still counted.
        ad.findViewById<SimpleDraweeView>(R.id.ad_image).performClick()
        waitUntil { server().logs().any { it["type"] == "app_promo" && it["msg"] == "click" } && adLogs("home").contains("promo_click") }
        // The extra is the campaign's targetKey and the creative id joined by a slash. single()
        // also proves the click was counted once.
        assertEquals("calendar/c1", server().logs().single { it["type"] == "app_promo" }["extra"])
        // Clicking the promo stores the time of the click under the key setUp zeroed.
        assertTrue(SharedPreferencesUtil.getPreference("last_time_show_banner_ad", 0L) as Long > 0L)

        // Closing hides the ad block and, with ask_go_vip_center still true, opens the VIP
        // question.
        ad.findViewById<TextView>(R.id.ad_close).performClick()
        waitUntil { latestDialog()?.isShowing == true }
        assertEquals(View.GONE, ad.findViewById<View>(R.id.ad).visibility)
        assertEquals(activity.getString(R.string.go_to_vip_center),
            latestDialog()!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The positive button accepts the offer, and navigation moves to the VIP screen once the
        // looper runs.
        latestDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppTestSupport.idle()
        assertEquals(R.id.nav_vip, navHost(activity).navController.currentDestination?.id)
    }

    @Test
    fun whenTheBannerHasNoAdAPromoFillsTheSlot() {
        // The draw almost never gives this campaign the slot; the banner's fallback does.
        campaignOnTheAdHost(1e-9)
        val ad = AppTestSupport.launchMain().get().findViewById<AdView>(R.id.ad_view)
        waitUntil { adLogs("home").contains("onNoAD") && showsThePromo(ad) }
        assertTrue(adLogs("home").contains("show"))
    }

    @Test
    fun aVipMemberGetsNoAdRequest() {
        val email = "vip@example.com"
        // The user is registered through the app's own UserApi, so the session holds the server's
        // real user data.
        val user = RetrofitUtils.getRetrofit().create(UserApi::class.java)
            .registerAccount(email, "vip", "official", "secret-1").execute().body()!!.data!!
        UserSession.saveUser(user)
        // Thirty days ahead in seconds: 30 * 24 * 3600 = 2,592,000 added to the current Unix time.
        val vipTime = System.currentTimeMillis() / 1000 + 30 * 24 * 3600
        server().setVip(email, vipTime)
        val activity = AppTestSupport.launchMain().get()
        // The config's show_ad_time carries the VIP end time; waiting for it means the app has the
        // VIP state before the archive opens.
        waitUntil { OnlineConfig.appConfig?.show_ad_time == vipTime }

        // The archive screen has its own place tag, so its logs are filtered with "archive".
        navHost(activity).navController.navigate(R.id.nav_archive)
        waitUntil { adLogs("archive").contains("not_show") }
        assertFalse(adLogs("archive").contains("show"))
        // Signs out so later tests do not start with this VIP session.
        UserSession.logout()
    }

    @Test
    fun neverAskAgainStopsTheVipOffer() {
        val activity = AppTestSupport.launchMain().get()
        val ad = activity.findViewById<AdView>(R.id.ad_view)
        // The banner SDK reports that the user closed its ad.
        ad.onADClosed()
        waitUntil { latestDialog()?.isShowing == true }
        // The negative button is the "never ask again" choice, and it writes false under
        // ask_go_vip_center.
        latestDialog()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppTestSupport.idle()
        assertEquals(false, SharedPreferencesUtil.getPreference("ask_go_vip_center", true))

        // Clears the latest dialog, so a null below means that no dialog was shown after the
        // second close.
        ShadowDialog.reset()
        ad.onADClosed()
        // Waiting for the second close to reach the server shows that the app handled it before
        // the dialog check.
        waitUntil { server().logs().count { it["msg"] == "onADClosed" } == 2 }
        AppTestSupport.idle()
        assertNull(latestDialog())
        // Without the dialog nothing navigates, so home stays the current screen.
        assertEquals(R.id.nav_home, navHost(activity).navController.currentDestination?.id)
    }
}
