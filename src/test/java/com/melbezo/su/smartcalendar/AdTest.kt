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
import com.melbezo.su.smartcalendar.promo.PromoCampaign
import com.melbezo.su.smartcalendar.promo.PromoCreative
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
import org.robolectric.shadows.ShadowDialog

/** The banner slot on the home list: no ad on the first launch, the GDT stand-in's empty banner, own promos, the VIP offer. */
@RunWith(RobolectricTestRunner::class)
class AdTest {

    @Before
    fun setUp() {
        server().reset()
        OnlineConfig.appConfig = null
        SharedPreferencesUtil.putPreference("first_load_app_version_4950", false)
        SharedPreferencesUtil.putPreference("last_time_show_banner_ad", 0L)
        SharedPreferencesUtil.putPreference("o_show_ad_time", 0L)
        SharedPreferencesUtil.putPreference("ask_go_vip_center", true)
        SharedPreferencesUtil.putPreference("user_need_go_to_market", 0)
    }

    @After
    fun tearDown() {
        server().reset()
    }

    private fun adLogs(place: String) =
        server().logs().filter { it["type"] == "app_ad" && it["extra"] == place }.map { it["msg"] }

    private fun latestDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    @Test
    fun theFirstLaunchShowsNoAdThenTheBannerHasNone() {
        SharedPreferencesUtil.putPreference("first_load_app_version_4950", true)
        AppTestSupport.launchMain()
        waitUntil { adLogs("home").contains("not_show") }
        assertFalse(adLogs("home").contains("show"))

        server().reset()
        val activity = AppTestSupport.launchMain().get()
        waitUntil { adLogs("home").contains("onNoAD") }
        assertTrue(adLogs("home").contains("show"))
        assertFalse(adLogs("home").contains("not_show"))
        val ad = activity.findViewById<AdView>(R.id.ad_view)
        assertEquals(View.GONE, ad.findViewById<View>(R.id.ad).visibility)
        assertEquals(0, ad.findViewById<RelativeLayout>(R.id.adcontent).childCount)
    }

    @Test
    fun anOwnPromoOpensItsMiniProgramAndClosingItOffersVip() {
        val activity = AppTestSupport.launchMain().get()
        val ad = activity.findViewById<AdView>(R.id.ad_view)
        val campaign = PromoCampaign(targetKey = "calendar", ratio = 1.0, userName = "gh_0000000000",
            miniprogramType = "release", launchPath = "pages/index", creatives = listOf())
        val creative = PromoCreative(id = "c1", imageUrl = "res:///${R.drawable.ic_note}", width = 600, height = 100)
        ad.renderPromo(campaign, creative)
        assertEquals(View.VISIBLE, ad.findViewById<View>(R.id.ad).visibility)
        assertEquals(View.VISIBLE, ad.findViewById<TextView>(R.id.ad_close).visibility)

        // WeChat is not installed: the mini-program does not open, the click is still counted.
        ad.findViewById<SimpleDraweeView>(R.id.ad_image).performClick()
        waitUntil { server().logs().any { it["type"] == "app_promo" && it["msg"] == "click" } && adLogs("home").contains("promo_click") }
        assertEquals("calendar/c1", server().logs().single { it["type"] == "app_promo" }["extra"])
        assertTrue(SharedPreferencesUtil.getPreference("last_time_show_banner_ad", 0L) as Long > 0L)

        ad.findViewById<TextView>(R.id.ad_close).performClick()
        waitUntil { latestDialog()?.isShowing == true }
        assertEquals(View.GONE, ad.findViewById<View>(R.id.ad).visibility)
        assertEquals(activity.getString(R.string.go_to_vip_center),
            latestDialog()!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
        latestDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppTestSupport.idle()
        assertEquals(R.id.nav_vip, navHost(activity).navController.currentDestination?.id)
    }

    @Test
    fun neverAskAgainStopsTheVipOffer() {
        val activity = AppTestSupport.launchMain().get()
        val ad = activity.findViewById<AdView>(R.id.ad_view)
        // The banner SDK reports that the user closed its ad.
        ad.onADClosed()
        waitUntil { latestDialog()?.isShowing == true }
        latestDialog()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppTestSupport.idle()
        assertEquals(false, SharedPreferencesUtil.getPreference("ask_go_vip_center", true))

        ShadowDialog.reset()
        ad.onADClosed()
        waitUntil { server().logs().count { it["msg"] == "onADClosed" } == 2 }
        AppTestSupport.idle()
        assertNull(latestDialog())
        assertEquals(R.id.nav_home, navHost(activity).navController.currentDestination?.id)
    }
}
