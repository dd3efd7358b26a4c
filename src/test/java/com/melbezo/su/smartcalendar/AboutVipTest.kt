/*
 * Robolectric tests that start MainActivity, navigate to the about, feedback, donate and VIP
 * screens, and check what the app shows, what it starts and what it sends to the server. setUp and
 * tearDown reset the server and sign out, so tests do not share accounts or config. Shadows of
 * dialogs, toasts, the download manager and started activities capture what the user would see.
 * Replies arrive on background threads, so most checks poll with waitUntil.
 */
package com.melbezo.su.smartcalendar

import android.app.DownloadManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.databinding.ClickableItemBinding
import app.databinding.OptionsPanelBinding
import com.alipay.sdk.app.PayTask
import com.melbezo.su.smartcalendar.AppTestSupport.navHost
import com.melbezo.su.smartcalendar.AppTestSupport.server
import com.melbezo.su.smartcalendar.AppTestSupport.waitUntil
import com.melbezo.su.smartcalendar.api.UserApi
import com.melbezo.su.smartcalendar.app.MyApplication
import com.melbezo.su.smartcalendar.app.OnlineConfig
import com.melbezo.su.smartcalendar.helper.UserSession
import com.melbezo.su.smartcalendar.network.RetrofitUtils
import com.melbezo.su.smartcalendar.stub.NotesServer
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil
import com.melbezo.su.smartcalendar.viewmodels.CommonViewModel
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/** About, the update download, feedback, donate and buying VIP. */
@RunWith(RobolectricTestRunner::class)
class AboutVipTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        server().reset()
        UserSession.logout()
        // Clearing the cached config makes the next launch fetch it from the server, which the
        // update tests depend on.
        OnlineConfig.appConfig = null
        SharedPreferencesUtil.putPreference("user_need_go_to_market", 0)
    }

    @After
    fun tearDown() {
        server().reset()
        UserSession.logout()
    }

    /**
     * Launches a new MainActivity on every call and stores it in activity, which later assertions
     * read. Returns the fragment that is shown once navigation has settled.
     */
    private fun open(destination: Int): Fragment {
        activity = AppTestSupport.launchMain().get()
        navHost(activity).navController.navigate(destination)
        AppTestSupport.idle()
        return AppTestSupport.current(activity)
    }

    /**
     * Returns null when no dialog has been shown or when the latest dialog is not an AlertDialog.
     */
    private fun latestDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    private fun dialogText(dialog: AlertDialog): String =
        dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun signIn(): String {
        // vip- plus the first 8 UUID characters makes 12 characters, so substring(0, 12) below
        // gives a unique username.
        val email = "vip-${UUID.randomUUID()}@example.com"
        val api = RetrofitUtils.getRetrofit().create(UserApi::class.java)
        // Registration and login are blocking Retrofit calls, so they run off the main thread.
        // Saving the user makes the app treat the session as signed in.
        AppTestSupport.offMain {
            api.registerAccount(email, email.substring(0, 12), "official", "secret-1").execute()
            UserSession.saveUser(api.loginApp(email, "secret-1").execute().body()!!.data!!)
        }
        return email
    }

    @Test
    fun aboutOpensTheLicencesAndShowsTheDeviceInfo() {
        val about = open(R.id.nav_about)
        val binding = DataBindingUtil.getBinding<OptionsPanelBinding>(about.requireView())!!
        assertEquals("Version 4.9.5", binding.titleText.text.toString())

        binding.firstLayout.performClick()
        val licence = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, licence.action)
        assertEquals("https://www.app-maker.example/api/html/smart_note_license", licence.dataString)
        binding.thirdLayout.performClick()
        assertEquals("https://www.app-maker.example/api/html/smart_note_user_license",
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)

        binding.iconView.performClick()
        AppTestSupport.idle()
        val info = dialogText(latestDialog()!!)
        // The info text starts with the package name and the device id that the app sends in its
        // X-Device-Id header. The same text is then reported to the server as report_info, which
        // arrives asynchronously.
        assertTrue(info, info.startsWith("包名：com.melbezo.su.smartcalendar\n设备ID：${MyApplication.instance.headerCache["X-Device-Id"]}\n"))
        assertTrue(info, info.contains("应用版本：4.9.5——4950"))
        waitUntil { server().logs().any { it["type"] == "report_info" && it["msg"] == info } }
    }

    @Test
    fun checkForUpdateDownloadsANewerVersionAndInstallsItThroughTheFileProvider() {
        // 4951 is one above the app's version code of 4950, so the check offers an update.
        server().config()["update_version"] = 4951
        server().config()["update_info"] = "修复了若干问题"
        server().config()["update_download_url"] = "http://127.0.0.1:9/ixdatro-4951.apk"
        val about = open(R.id.nav_about)
        val binding = DataBindingUtil.getBinding<OptionsPanelBinding>(about.requireView())!!

        binding.secondLayout.performClick()
        waitUntil { latestDialog()?.isShowing == true }
        assertEquals("修复了若干问题", dialogText(latestDialog()!!))
        // Accepting the dialog enqueues the download. The shadowed DownloadManager records the
        // request without fetching the URL.
        latestDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppTestSupport.idle()

        val dm = activity.getSystemService(DownloadManager::class.java)
        val cursor = dm.query(DownloadManager.Query())
        assertTrue(cursor.moveToFirst())
        // The first row is the only request this test makes, and its id is used to look up the
        // recorded request.
        val id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID))
        val request = shadowOf(shadowOf(dm).getRequest(id))
        assertEquals("http://127.0.0.1:9/ixdatro-4951.apk", request.uri.toString())
        // The file is saved as ixdatro.apk whatever file name the URL carries.
        assertEquals("ixdatro.apk", request.destination.lastPathSegment)

        // The download finishes: the app asks the package installer to open the APK.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        // With the request marked successful, this broadcast is what makes the app open the
        // installer.
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        AppTestSupport.idle()
        val install = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content://com.melbezo.su.smartcalendar.fileprovider/download/ixdatro.apk", install.dataString)
        // The read grant lets the installer open the content URI, which reaches the file through
        // the app's FileProvider.
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun theSameVersionCodeIsAlreadyTheNewest() {
        // Equal to the app's version code of 4950, so no update is offered.
        server().config()["update_version"] = 4950
        server().config()["update_download_url"] = "http://127.0.0.1:9/ixdatro.apk"
        val about = open(R.id.nav_about)
        val common = ViewModelProvider(activity).get(CommonViewModel::class.java)

        DataBindingUtil.getBinding<OptionsPanelBinding>(about.requireView())!!.secondLayout.performClick()
        waitUntil { common.snackBarMessage.value != null }
        assertEquals("已是最新版本", common.snackBarMessage.value!!.str)
        assertEquals(0, shadowOf(activity.getSystemService(DownloadManager::class.java)).requestCount)
    }

    @Test
    fun startUpReportsTheDeviceAndOffersAnUpdateOncePerVersion() {
        server().config()["update_version"] = 4960
        server().config()["update_info"] = "新版本"
        server().config()["update_download_url"] = "http://127.0.0.1:9/ixdatro.apk"
        server().config()["update_config"] = 1
        SharedPreferencesUtil.putPreference("app_update_4960", "")

        AppTestSupport.launchMain()
        val deviceId = MyApplication.instance.headerCache["X-Device-Id"]!!
        // The device report is sent in the background, so the test waits for it before reading the
        // record.
        waitUntil { server().devices().containsKey(deviceId) }
        assertEquals("35", server().devices()[deviceId]!!["android"])
        assertEquals(Build.MODEL, server().devices()[deviceId]!!["model"])
        waitUntil { latestDialog()?.isShowing == true }
        assertEquals("新版本", dialogText(latestDialog()!!))
        latestDialog()!!.dismiss()

        // Started again, the same version is not offered a second time.
        ShadowDialog.reset()
        // Dropping the cached config forces the second launch to fetch it again. Waiting for
        // update_version 4960 shows that this fetch has finished, so the missing dialog cannot be
        // one that simply has not appeared yet.
        OnlineConfig.appConfig = null
        AppTestSupport.launchMain()
        waitUntil { OnlineConfig.appConfig?.update_version == 4960 }
        AppTestSupport.idle()
        assertNull(latestDialog())
    }

    /** Records what the WebView is asked to post; nothing leaves the machine. */
    @Implements(WebView::class)
    class PostRecordingWebView : ShadowWebView() {
        /**
         * Filled by postUrl instead of a network request, so tests can read the target URL and the
         * raw form body.
         */
        var postedUrl: String? = null
        var postedData: String? = null

        @Implementation
        protected fun postUrl(url: String, postData: ByteArray) {
            postedUrl = url
            // Decoded with the platform's default charset; the expected body below is plain ASCII.
            postedData = String(postData)
        }
    }

    @Test
    @Config(shadows = [PostRecordingWebView::class])
    fun feedbackPostsTheUserFieldsToTheFeedbackPage() {
        val email = signIn()
        val feedback = open(R.id.nav_feedback)
        val webView = feedback.requireView().findViewById<WebView>(R.id.web_view)
        // The test's Config makes this class the WebView's shadow, so extract can be typed to it.
        val shadow = org.robolectric.shadow.api.Shadow.extract<PostRecordingWebView>(webView)
        val deviceId = MyApplication.instance.headerCache["X-Device-Id"]

        // The openid is the email with @ encoded as %40. The UUID part needs no encoding because
        // it holds only hex digits and hyphens.
        assertEquals("https://support.qq.com/product/YOUR_PRODUCT_ID", shadow.postedUrl)
        // The values are form-encoded, as the posted body's content type asks.
        assertEquals("nickname=${email.substring(0, 12)}&avatar=https%3A%2F%2Fwww.calendar-app.example%2Ficon.png" +
                "&openid=${email.replace("@", "%40")}" +
                "&os=android35&clientVersion=4.9.5&clientInfo=${Build.MODEL}-${Build.MANUFACTURER}&imei=$deviceId",
            shadow.postedData)

        // weixin:// links go to WeChat; other links stay in the page.
        val client = shadow.webViewClient
        // Both calls return true, so the WebView never follows either link itself; the app starts
        // or loads each one.
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://dl/business/?t=abc"))
        assertEquals("weixin://dl/business/?t=abc",
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://support.qq.com/product/YOUR_PRODUCT_ID/faqs"))
        assertEquals("https://support.qq.com/product/YOUR_PRODUCT_ID/faqs", shadow.lastLoadedUrl)
    }

    @Test
    fun donateOpensTheAlipayPage() {
        val donate = open(R.id.nav_donate)
        DataBindingUtil.getBinding<ClickableItemBinding>(donate.requireView())!!.clickableView.performClick()
        val page = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertTrue(page.dataString!!.startsWith("https://mobilecodec.alipay.com/client_download.htm?qrcode=YOUR_QRCODE_ID"))
    }

    private fun products(vip: Fragment) = vip.requireView().findViewById<LinearLayout>(R.id.products)
    private fun buyButton(vip: Fragment) = vip.requireView().findViewById<AppCompatButton>(R.id.buyBtn)

    @Test
    fun buyingVipPaysTheOrderAndRefreshesTheMember() {
        val email = signIn()
        val vip = open(R.id.nav_vip)
        // A signed-in account without VIP sees five products; the lifetime member in the last test
        // sees four.
        waitUntil { products(vip).childCount == 5 }
        assertEquals(View.VISIBLE, buyButton(vip).visibility)
        assertEquals("158", products(vip).getChildAt(3).findViewById<TextView>(R.id.money).text.toString())

        // Selects product 3, which is priced 158, before the buy button is tapped.
        products(vip).getChildAt(3).performClick()
        PayTask.answerPaidOnce()
        buyButton(vip).performClick()
        // Waits for the order, then marks it paid below; single() fails if more than one order was
        // created.
        waitUntil { server().orderIds().isNotEmpty() }
        // The payment provider's notice reaches the server; the app finds it by polling.
        server().markPaid(server().orderIds().single())

        waitUntil { latestDialog()?.isShowing == true }
        assertTrue(dialogText(latestDialog()!!).startsWith("恭喜您支付成功"))
        waitUntil { vip.requireView().findViewById<View>(R.id.vip_msg).visibility == View.VISIBLE }
        // Membership appears in three places, each updated asynchronously: the vip_msg row,
        // OnlineConfig.isVip and the user LiveData.
        waitUntil { OnlineConfig.isVip }
        val user = (vip as com.melbezo.su.smartcalendar.base.BaseFragment).userViewModel.userLiveData
        waitUntil { user.value?.getData()?.is_vip == true }
        assertEquals(email, user.value!!.getData()!!.email)
        // The buy button stays visible after buying; only the lifetime member in the last test
        // loses it.
        assertEquals(View.VISIBLE, buyButton(vip).visibility)
    }

    @Test
    fun aPaymentTheServerNeverConfirmsGivesNoVip() {
        signIn()
        val vip = open(R.id.nav_vip)
        waitUntil { products(vip).childCount == 5 }
        products(vip).getChildAt(1).performClick()
        // The payment app says paid, but the server never gets the provider's notice.
        PayTask.answerPaidOnce()
        buyButton(vip).performClick()

        // The long wait covers the app polling for a confirmation that never comes, before it
        // returns to home.
        waitUntil(30000) { navHost(activity).navController.currentDestination?.id == R.id.nav_home }
        assertEquals(1, server().orderIds().size)
        AppTestSupport.offMain {
            // Asks the server directly, off the main thread, to confirm that the account did not
            // become VIP.
            val me = RetrofitUtils.getRetrofit().create(UserApi::class.java).getUserInfo().execute().body()!!.data!!
            assertFalse(me.is_vip)
        }
    }

    @Test
    fun aCancelledPaymentIsNotChecked() {
        signIn()
        val vip = open(R.id.nav_vip)
        waitUntil { products(vip).childCount == 5 }
        products(vip).getChildAt(0).performClick()
        // No answerPaidOnce comes before this click, so the payment comes back not completed.
        buyButton(vip).performClick()

        waitUntil { ShadowToast.getTextOfLatestToast() == "支付未完成" }
        assertEquals(View.VISIBLE, buyButton(vip).visibility)
        // The app stays on the VIP page with the buy button showing, unlike the unconfirmed
        // payment, which returns to home.
        assertEquals(R.id.nav_vip, navHost(activity).navController.currentDestination?.id)
    }

    @Test
    fun aLifetimeMemberGetsNoBuyButton() {
        val email = signIn()
        server().setVip(email, NotesServer.FOREVER)
        val vip = open(R.id.nav_vip)
        // The week card is for new members only.
        waitUntil { products(vip).childCount == 4 }
        assertEquals(View.VISIBLE, vip.requireView().findViewById<View>(R.id.vip_msg).visibility)
        // FOREVER is in seconds, so it is multiplied by 1000 to give Date milliseconds, then
        // formatted the same way the screen formats it.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(NotesServer.FOREVER * 1000)),
            vip.requireView().findViewById<TextView>(R.id.vip_msg_time).text.toString())
        assertEquals(View.GONE, buyButton(vip).visibility)
    }
}
