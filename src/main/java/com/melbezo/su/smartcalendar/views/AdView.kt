/*
 * Fills an ad slot with either a promotional campaign image or a UnifiedBannerView banner, and
 * logs each step under placeName. loadAd hands off to requestAd, which checks OnlineConfig.
 * fillAdSlot then asks PromoManager for a campaign on the main thread: a hit goes to renderPromo,
 * and a miss or a failed image goes to showBanner. When the banner returns no ad, onNoAD falls
 * back to tryLoadPromo. The gdtRequested and gdtAutoCloseScheduled flags and the pending
 * promoHideRunnable are shared across these paths, so that only one auto-close timer governs the
 * slot and a failed decision does not request a second banner.
 */
package com.melbezo.su.smartcalendar.views

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Animatable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.cloudsync.CommonRepository
import app.util2.logMessage
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.app.OnlineConfig
import com.melbezo.su.smartcalendar.promo.PromoCampaign
import com.melbezo.su.smartcalendar.promo.PromoCreative
import com.melbezo.su.smartcalendar.promo.PromoLauncher
import com.melbezo.su.smartcalendar.promo.PromoManager
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.util.AdError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * The view passes itself as the listener in showBanner, so the onAD* callbacks below toggle the
 * slot's visibility as the banner progresses.
 */
class AdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), UnifiedBannerADListener {
    private var activity: Activity? = null
    /**
     * loadAd always overwrites this, while requestAd only fills it when it is still null. It is
     * invoked by onCloseClicked and onADClosed.
     */
    private var adCloseListener: (() -> Unit)? = null
    /**
     * Holds the banner from the most recent showBanner call. onNoAD and autoCloseBanner destroy
     * it.
     */
    private var banner: UnifiedBannerView? = null
    private var loadOnce = false
    private val logRepository: CommonRepository by lazy { CommonRepository() }

    /**
     * Tag attached to every postLog event from this view. It stays empty unless loadAd or
     * requestAd supplies one.
     */
    private var placeName = ""

    init {
        // Every findViewById below (ad, adcontent, ad_image, ad_close) depends on ids inflated
        // from this layout.
        inflate(context, R.layout.ads2, this)
    }

    /**
     * The promo auto-close task is kept here so that cancelPromoHide can remove it before a
     * reschedule, on hideAd, or on detach.
     */
    private var promoHideRunnable: Runnable? = null

    /**
     * fillAdSlot sets this to false and showBanner sets it to true. The failure path reads it so
     * that it does not request a banner twice.
     */
    private var gdtRequested = false     // 本次是否已把流量交给广点通 banner
    /**
     * Only showBanner writes this flag, so after one banner with autoClose, later promos in this
     * view skip their own timer.
     */
    private var gdtAutoCloseScheduled = false // 广告模式下关闭计时由广点通接管

    /**
     * The listener runs in its own runCatching, so it still fires even if logging or hideAd
     * throws.
     */
    fun onCloseClicked(view: View) {
        runCatching {
            logRepository.postLog("app_ad", "promo_close", placeName)
            hideAd()
        }
        runCatching { adCloseListener?.invoke() }
    }

    /**
     * Any exception from launching or reporting is swallowed. A click also counts toward
     * OnlineConfig.recordBannerAdShown, the same as onADClicked.
     */
    fun onPromoClicked(campaign: PromoCampaign, creative: PromoCreative, view: View) {
        runCatching {
            logRepository.postLog("app_ad", "promo_click", placeName)
            PromoLauncher.launch(campaign)
            PromoManager.reportClick(campaign, creative)
            OnlineConfig.recordBannerAdShown()
        }
    }

    /* 兜底模式：广点通没返回广告时，兜底营销投放 */
    fun tryLoadPromo() {
        // Runs on Main because renderPromo touches views. No onImageFail is passed, so a broken
        // fallback image only hides the slot.
        GlobalScope.launch(Dispatchers.Main) {
            runCatching {
                val promo = PromoManager.pickFallback()
                val creative = promo?.let { PromoManager.pickCreative(it) }
                if (promo != null && creative != null) {
                    logMessage("promo fallback hit")
                    renderPromo(promo, creative)
                }
            }
        }
    }

    fun cancelPromoHide() {
        // The task must be removed from the same ad layout it was posted to in schedulePromoHide.
        promoHideRunnable?.let { findViewById<LinearLayout>(R.id.ad).removeCallbacks(it) }
        promoHideRunnable = null
    }

    override fun onADClicked() {
        logMessage("ad onADClicked")
        logRepository.postLog("app_ad", "onADClicked", placeName)
        OnlineConfig.recordBannerAdShown()
    }

    override fun onADClosed() {
        logMessage("ad onADClosed")
        findViewById<LinearLayout>(R.id.ad).visibility = View.GONE
        logRepository.postLog("app_ad", "onADClosed", placeName)

        adCloseListener?.invoke()
    }

    override fun onADExposure() {
        logMessage("ad onADExposure")
        logRepository.postLog("app_ad", "onADExposure", placeName)

    }

    override fun onADLeftApplication() {
        logMessage("ad onADLeftApplication")
        logRepository.postLog("app_ad", "onADLeftApplication", placeName)
    }

    /**
     * hideAd clears the promo image, close button and timer, and also hides the container. The
     * container is then shown again so that only the banner in adcontent is visible.
     */
    override fun onADReceive() {
        logMessage("ad onADReceive")
        logRepository.postLog("app_ad", "onADReceive", placeName)
        runCatching { hideAd() }
        findViewById<LinearLayout>(R.id.ad).visibility = View.VISIBLE

    }

    override fun onDetachedFromWindow() {
        // Stops a queued promo hide from running against a detached view.
        cancelPromoHide()
        super.onDetachedFromWindow()
    }

    override fun onNoAD(adError: AdError?) {
        logMessage("ad onNoAD")
        logRepository.postLog("app_ad", "onNoAD", placeName)

        // The failed banner is destroyed and its view removed from adcontent before the fallback
        // promo is tried.
        banner?.destroy()
        findViewById<LinearLayout>(R.id.ad).visibility = View.GONE
        runCatching {
            findViewById<RelativeLayout>(R.id.adcontent).removeAllViews()
            tryLoadPromo()
        }
    }

    /**
     * Resets the slot to empty: timer cancelled, click handlers removed, image controller dropped,
     * and the container hidden.
     */
    fun hideAd() {
        cancelPromoHide()
        findViewById<TextView>(R.id.ad_close).setOnClickListener(null)
        findViewById<TextView>(R.id.ad_close).visibility = View.GONE //隐藏关闭按钮
        findViewById<SimpleDraweeView>(R.id.ad_image).visibility = View.GONE
        findViewById<SimpleDraweeView>(R.id.ad_image).setOnClickListener(null)
        // Setting the controller to null detaches the previous Fresco request from the image view.
        findViewById<SimpleDraweeView>(R.id.ad_image)
            .controller = null
        findViewById<LinearLayout>(R.id.ad).visibility = View.GONE
    }

    fun loadAd(
        activity: Activity,
        adID: String,
        autoClose: Boolean = true,
        placeName: String = "",
        loadOnce: Boolean = true,
        adClose: (() -> Unit)? = null
    ) {
        this.placeName = placeName
        // The listener and activity are stored before requestAd, so requestAd's null check keeps
        // this listener rather than the adClose argument.
        try {
            this.adCloseListener = adClose
            this.activity = activity
            requestAd(
                activity,
                adID,
                autoClose,
                adClose,
                placeName,
                loadOnce
            )
        } catch (e: Exception) {
        }
    }

    /* 广点通 banner 下发逻辑 */
    fun showBanner(activity: Activity, adID: String, autoClose: Boolean) {
        logRepository.postLog("app_ad", "show", placeName)
        gdtRequested = true
        gdtAutoCloseScheduled = autoClose
        // Clears any promo that is still shown before the banner is added.
        hideAd()
        // The banner is added to adcontent, spanning the screen width at a 6.4:1 ratio. For
        // example, a width of 1080 gives a height of 169.
        this.banner = UnifiedBannerView(activity, adID, this).also { view ->
            findViewById<RelativeLayout>(R.id.adcontent).addView(
                view,
                createBannerLayoutParams(activity)
            )
            view.loadAD()

            if (autoClose) {
                // The delay is bannerAdCloseTime in seconds, so a value of 5 posts autoCloseBanner
                // after 5000 ms.
                Handler(Looper.getMainLooper()).postDelayed({
                    autoCloseBanner()
                }, OnlineConfig.bannerAdCloseTime * 1000L)
            }
        }
    }

    fun autoCloseBanner(): Unit {
        findViewById<LinearLayout>(R.id.ad).visibility = GONE
        this.banner?.destroy()
        logRepository.postLog("app_ad", "onADAutoClose", placeName)
    }

    fun requestAd(
        activity: Activity,
        adID: String,
        autoClose: Boolean = true,
        adClose: (() -> Unit)? = null,
        placeName: String = "",
        loadOnce: Boolean = true
    ) {
        this.placeName = placeName
        this.loadOnce = loadOnce
        // When the online config forbids banners, only not_show is logged and the slot stays as it
        // is.
        if (!OnlineConfig.canShowBannerAd()) {
            logRepository.postLog("app_ad", "not_show", placeName)
            return
        }
        if (adCloseListener == null) adCloseListener = adClose
        try {
            // Exceptions thrown synchronously while starting the fill are logged. Errors inside
            // the coroutine are handled there.
            fillAdSlot(activity, adID, autoClose)
        } catch (e: Exception) {
            logMessage(e.message.toString())
        }
    }

    fun schedulePromoHide() {
        // Cancelling first keeps at most one promo hide pending.
        cancelPromoHide()
        // 营销投放同样按在线配置的时长定时关闭
        val runnable = Runnable { onPromoAutoClose() }
        findViewById<LinearLayout>(R.id.ad)
            .postDelayed(runnable, OnlineConfig.bannerAdCloseTime * 1000L)
        promoHideRunnable = runnable
    }

    fun onPromoAutoClose() {
        runCatching {
            logRepository.postLog("app_ad", "promo_auto_close", placeName)
            hideAd()
        }
    }

    // 抽签决定展示营销投放还是广点通 banner，抽签失败时转走广点通
    fun fillAdSlot(
        activity: Activity,
        adID: String,
        autoClose: Boolean
    ) {
        // Cleared so the failure handler can tell whether this round already reached showBanner.
        gdtRequested = false
        GlobalScope.launch(Dispatchers.Main) {
            runCatching {
                val promo = PromoManager.pick()
                val creative = promo?.let { PromoManager.pickCreative(it) }
                // Either a missing campaign or a missing creative sends the slot to the banner.
                if (promo == null || creative == null) {
                    showBanner(activity, adID, autoClose)
                } else {
                    logMessage("promo dice hit")
                    renderPromo(promo, creative) {
                        // 图片加载失败：View 仍 attach 时转走传统广点通广告
                        if (isAttachedToWindow) {
                            showBanner(activity, adID, autoClose)
                        }
                    }
                }
            }.onFailure { e ->
                logMessage("promo fill decision fail: ${e.message}")
                // The banner is requested only if the failure happened before showBanner set
                // gdtRequested.
                if (!gdtRequested) runCatching {
                    showBanner(activity, adID, autoClose)
                }
            }
        }
    }

    fun renderPromo(
        campaign: PromoCampaign,
        creative: PromoCreative,
        onImageFail: (() -> Unit)? = null
    ) {
        val imageUri = creative.imageUrl
        // A blank image URL returns before any rendering. onImageFail is then never called, so the
        // fillAdSlot path shows neither a promo nor a banner.
        if (imageUri.isNullOrBlank()) return
        logRepository.postLog("app_ad", "promo_render", placeName)
        val listener = object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(
                id: String?,
                imageInfo: ImageInfo?,
                animatable: Animatable?
            ) {
                runCatching {
                    findViewById<LinearLayout>(R.id.ad).visibility = View.VISIBLE
                    findViewById<SimpleDraweeView>(R.id.ad_image).visibility = View.VISIBLE
                    logRepository.postLog("app_ad", "promo_show", placeName)
                    // The impression is reported only once Fresco has set the final image, not
                    // when rendering starts.
                    PromoManager.reportImpression(campaign, creative)
                }
            }

            override fun onFailure(id: String?, throwable: Throwable?) {
                logMessage("promo image fail: ${throwable?.message}")
                runCatching {
                    logRepository.postLog("app_ad", "promo_fail", placeName)
                    // Clears the slot before the fallback so that the banner starts from an empty
                    // layout.
                    hideAd()
                    onImageFail?.invoke()
                }
            }
        }
        val controller = Fresco.newDraweeControllerBuilder()
            .setUri(imageUri)
            .setControllerListener(listener)
            .build()
        // The container, image and close button are shown before the image loads. onFailure hides
        // them again if loading fails.
        findViewById<LinearLayout>(R.id.ad).visibility = View.VISIBLE
        findViewById<SimpleDraweeView>(R.id.ad_image).visibility = View.VISIBLE
        findViewById<TextView>(R.id.ad_close).visibility = View.VISIBLE
        findViewById<SimpleDraweeView>(R.id.ad_image).layoutParams.height =
            computeAdHeight(creative)
        findViewById<SimpleDraweeView>(R.id.ad_image).controller = controller
        findViewById<TextView>(R.id.ad_close).setOnClickListener { onCloseClicked(it) }
        findViewById<SimpleDraweeView>(R.id.ad_image).setOnClickListener {
            onPromoClicked(
                campaign,
                creative,
                it
            )
        }
        // 广点通 banner 已安排定时关闭时，营销投放不再自行计时
        if (!gdtAutoCloseScheduled) {
            schedulePromoHide()
        }
    }

    // 投放图片高度：优先用物料自带的宽高比，缺省按 6.4:1 计算
    fun computeAdHeight(creative: PromoCreative): Int {
        // Before layout, width is 0, so the display width is used instead.
        val screenWidth = if (width > 0) width else context.resources.displayMetrics.widthPixels
        val w = creative.width ?: 0
        val h = creative.height ?: 0
        // For example, a 600×100 creative on a width of 1080 gives a ratio of 6 and a height of
        // 180. Without sizes, the height is 1080 / 6.4 = 168.75, rounded to 169.
        val ratio = if (w > 0 && h > 0) w.toFloat() / h.toFloat() else 6.4f
        return (screenWidth / ratio).roundToInt()
    }

    fun createBannerLayoutParams(activity: Activity): FrameLayout.LayoutParams {
        val screenSize = Point()
        // The size comes from the display, not from this view's own width.
        activity.windowManager.defaultDisplay.getSize(screenSize)
        return FrameLayout.LayoutParams(
            screenSize.x,
            (screenSize.x / 6.4f).roundToInt()
        )
    }

}
