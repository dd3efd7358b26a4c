/*
 * Shows the user's point balance and lets them spend points on extra backup size or ad-free days,
 * or earn points by watching a rewarded video from one of two ad SDKs. initDataBindingView fills
 * the binding with placeholder values and online-config prices and wires the exchange and detail
 * buttons. createView then observes userViewModel's points, replacing the balance and choosing
 * whether and which ad can be watched. A GDT load is shown from its cache callback, a TT load from
 * its load callback; reward callbacks pass results to userViewModel, and points are refreshed on
 * resume and after each exchange.
 */
package com.melbezo.su.smartcalendar.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import calendar.app.shared.core.databinding.FragmentPointBinding
import calendar.app.shared.core.ext.LiveDataUtil
import calendar.app.shared.core.ext.LogUtil
import calendar.app.shared.core.ext.NavigationUtil
import calendar.app.shared.core.nav.PointDirections
import calendar.app.shared.core.user.UserManager
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.melbezo.su.smartcalendar.app.OnlineConfig
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import com.melbezo.su.smartcalendar.bean.UserPoint
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

/**
 * Acts as the listener for both ad SDKs, so GDT callbacks and TT load callbacks both land in this
 * class; the two onError overloads are told apart only by their parameter types.
 */
class PointFragment :
    DataBindingFragment<FragmentPointBinding>(2131492931, 2131558402),
    RewardVideoADListener,
    TTAdNative.RewardVideoAdListener {
    /**
     * Assigned afresh on every loadTtRewardAd call; as a lateinit it throws if read before the
     * first TT load.
     */
    lateinit var mTTAdNative: TTAdNative

    /**
     * Built on first access through getGdtRewardVideoAd, so requireContext only runs once the
     * fragment is attached; the same ad object then serves every later load and callback.
     */
    private val rewardVideoAdLazy = lazy {
        RewardVideoAD(requireContext(), "YOUR_GDT_REWARD_POS_ID", this, false)
    }

    // True once 30 minutes have passed since this version was first started
    private fun isFirstVersionWindowExpired(): Boolean {
        try {
            val firstVersionStartTime =
                SharedPreferencesUtil.getValue("first_version_start_time4270", 0L) as Long
            // With a stored start of 1,000,000 ms the window ends at 2,800,000 ms; a missing value
            // defaults to 0, so the check is true at once.
            var returnvalue = firstVersionStartTime + 1800000L <= System.currentTimeMillis()
            return returnvalue
        } catch (e: java.lang.Exception) {
        }
        // Reached only when reading or casting the preference throws, which is treated as an
        // expired window.
        return true
    }

    override fun initDataBindingView(dataBinding: FragmentPointBinding) {
        // Placeholder until the getUserPoint observer in createView sets the real balance; that
        // observer also overwrites the watch-ad visibility set below.
        dataBinding.setPoint("0")
        dataBinding.setShowWatchAd(isFirstVersionWindowExpired())
        dataBinding.setAdRewardPoint(OnlineConfig.getAdRewardPoint())
        dataBinding.setBackupSizePoint(OnlineConfig.getBackupSizePoint())
        dataBinding.setFreeAdPoint(OnlineConfig.getFreeAdPoint())
        dataBinding.setBackupSizeAmount(OnlineConfig.getBackupSizeAmount())
        dataBinding.setFreeAdDays(OnlineConfig.getFreeAdDays())
        dataBinding.setBackupSizeClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A price of -1 from the online config counts as unavailable: a toast and an event
                // are reported and no confirmation dialog opens.
                if (OnlineConfig.getBackupSizePoint() == -1) {
                    commonViewModel.showToastRes(2131820974)
                    appViewModel.reportEvent("exchange_backup_size", "not enough point")
                    return
                }
                val message = getString(2131820616)

                // The second lambda runs when the dialog is declined and does nothing.
                showConfirmDialog(message,
                    {
                        LiveDataUtil.observeResult(
                            userViewModel.exchangeBackupSize(),
                            this@PointFragment,
                            { success, _, _, data ->
                                commonViewModel.showToast(data)
                                appViewModel.reportEvent(
                                    "exchange_backup_size",
                                    data
                                )
                                // Refreshes the balance whatever the result, so the createView
                                // observer redraws the point count.
                                userViewModel.refreshPoint()
                            }
                        )
                    },
                    {}
                )
            }

        })
        dataBinding.setFreeAdClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Same -1 rule as the backup exchange.
                if (OnlineConfig.getFreeAdPoint() == -1) {
                    commonViewModel.showToastRes(2131820974)
                    appViewModel.reportEvent("exchange_free_ad", "not enough point")
                    return
                }
                val message = getString(2131820617)

                showConfirmDialog(message,
                    {
                        LiveDataUtil.observeResult(
                            userViewModel.exchangeFreeAd(),
                            this@PointFragment,
                            { success, cmd_code, _, data ->
                                commonViewModel.showToast(data)
                                appViewModel.reportEvent(
                                    "exchange_free_ad",
                                    data
                                )
                                userViewModel.refreshPoint()
                                // Only a zero command code also reloads user info; the backup-size
                                // exchange never does this.
                                if (cmd_code == 0) appViewModel.refreshUserInfo()
                            }
                        )
                    }, {})
            }
        })
        dataBinding.setDetailClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                NavigationUtil.navigate(this@PointFragment, PointDirections.toPointDetail())
            }
        })

    }

    override fun createView(view: View, savedInstanceState: Bundle?) {
        super.createView(view, savedInstanceState)
        LiveDataUtil.observeData(
            userViewModel.getUserPoint(),
            this,
            { userPoint: UserPoint ->
                debugLog(userPoint.toString())
                dataBinding.setPoint("${userPoint.point}")
                // The watch-ad button is shown when either ad network is allowed for this
                // emission.
                dataBinding.setShowWatchAd(
                    userPoint.canWatchGdt ||
                            userPoint.canWatchTt
                )
                // A limited user gets a notice and no new click handler is bound for this
                // emission.
                if (userPoint.isLimited) {
                    commonViewModel.showNotice(2131820712, 1)
                } else if (userPoint.canWatchGdt || userPoint.canWatchTt) {
                    // The listener captures this emission's userPoint, so GDT wins when both flags
                    // are true, and each later emission replaces the listener with fresh flags.
                    dataBinding.setWatchAdClick(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (userPoint.canWatchGdt) {
                                loadGdtRewardAd()
                            } else if (userPoint.canWatchTt) {
                                loadTtRewardAd()
                            }
                        }
                    })
                }
            }
        )


        // The observer above is registered whether or not the user is logged in; only the toast
        // depends on it.
        if (!UserManager.isLogin()) {
            commonViewModel.showToastRes(2131820851)
        }
    }

    /**
     * GDT shows the video only once it has been cached, so loading and showing are split between
     * loadGdtRewardAd and this callback.
     */
    override fun onVideoCached() {
        logAdEvent(
            "onVideoCached " + getGdtRewardVideoAd().hasShown() + "  " + getGdtRewardVideoAd()
                .getECPMLevel() + " " + getGdtRewardVideoAd().getECPM() + " " + getGdtRewardVideoAd()
                .getAdNetWorkName()
        )
        getGdtRewardVideoAd().showAD()
    }

    override fun onVideoComplete() {
        logAdEvent(
            "onVideoComplete-" + getGdtRewardVideoAd().getECPMLevel() + " " + getGdtRewardVideoAd()
                .getECPM() + " " + getGdtRewardVideoAd().getAdNetWorkName()
        )
    }

    override fun onADExpose() {
        logAdEvent(
            "onADExpose-" + getGdtRewardVideoAd().getECPMLevel() + " " + getGdtRewardVideoAd()
                .getECPM() + " " + getGdtRewardVideoAd().getAdNetWorkName()
        )
    }

    /**
     * The map of reward details from the SDK is not read; only the ad's eCPM level, eCPM and
     * network name go into the log and the reward call.
     */
    override fun onReward(map: MutableMap<String, Any>?) {
        try {
            logAdEvent(
                "onReward-" + getGdtRewardVideoAd().getECPMLevel() + " " + getGdtRewardVideoAd()
                    .getECPM() + " " + getGdtRewardVideoAd().getAdNetWorkName()
            )
            // Credits the reward through the view model with the log text as its description; an
            // exception from the ad getters or this call is caught, and then no reward is claimed.
            userViewModel.rewardGdt(
                "", "onReward-" + getGdtRewardVideoAd().getECPMLevel() + " "
                        + getGdtRewardVideoAd().getECPM() + " " + getGdtRewardVideoAd().getAdNetWorkName()
            )
        } catch (e: java.lang.Exception) {

        }
    }

    override fun onADClick() {
        logAdEvent("onADClick")
    }

    /**
     * Logs the SDK message when one is given, then shows the same generic toast that both TT error
     * paths use.
     */
    override fun onError(adError: AdError?) {
        logAdEvent("onError")
        if (adError !== null) {
            var pass = adError.getErrorMsg()
            logAdEvent(pass)
        }
        commonViewModel.showToastRes(2131820849)
    }

    /**
     * TT hands the loaded ad here; the interaction listener is attached before showRewardVideoAd
     * so that reward verification is received.
     */
    override fun onRewardVideoAdLoad(ad: com.bytedance.sdk.openadsdk.TTRewardVideoAd?) {
        logAdEvent("tt onRewardVideoAdLoad")
        if (ad !== null) {
            ad.setRewardAdInteractionListener(object :
                com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener {
                override fun onSkippedVideo() {
                    logAdEvent("tt onSkippedVideo")
                }

                override fun onAdShow() {
                    logAdEvent("tt onAdShow")
                }

                override fun onAdVideoBarClick() {
                    logAdEvent("tt onAdVideoBarClick")
                }

                override fun onVideoError() {
                    logAdEvent("tt onVideoError")
                    commonViewModel.showToastRes(2131820849)
                }

                override fun onAdClose() {
                    logAdEvent("tt onAdClose")
                }

                override fun onVideoComplete() {
                    logAdEvent("tt onVideoComplete")
                }

                override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String, errorCode: Int, errorMsg: String) {
                    logAdEvent("tt onRewardVerify ${rewardName} ${rewardAmount}")
                    // An unverified reward is only logged, with its error code and message, and
                    // never credited.
                    if (!rewardVerify) {
                        logAdEvent("tt onRewardVerify not verified ${errorCode} ${errorMsg}")
                        return
                    }
                    // Credits the reward, passing name, amount and error details as the
                    // description.
                    userViewModel.rewardTt("", "tt onRewardVerify ${rewardName} ${rewardAmount} ${errorCode} ${errorMsg}")
                }
            })
            ad.showRewardVideoAd(requireActivity())
        }
    }

    /**
     * TT load failure; reports through the same generic toast as a GDT error.
     */
    override fun onError(code: Int, message: String?) {
        logAdEvent("tt onError ${code} ${message}")

        commonViewModel.showToastRes(2131820849)
    }

    override fun onRewardVideoCached() {
        logAdEvent("tt onRewardVideoCached")
    }

    override fun onADLoad() {
        logAdEvent(
            "onADLoad-" + getGdtRewardVideoAd().getECPMLevel() + " " + getGdtRewardVideoAd()
                .getECPM() + " " + getGdtRewardVideoAd().getAdNetWorkName()
        )
    }

    override fun onADShow() {
        logAdEvent("onADShow")
    }

    override fun onADClose() {
        logAdEvent(
            "onADClose-" + getGdtRewardVideoAd().getECPMLevel() + " " + getGdtRewardVideoAd()
                .getECPM() + " " + getGdtRewardVideoAd().getAdNetWorkName()
        )
    }

    private fun loadTtRewardAd() {
        // A new TTAdNative is created from the current activity on each load.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this.activity)
        // Requests one vertical rewarded ad worth 10 of the named reward, passing the user id both
        // as the user id and as media extra.
        val adSlot = AdSlot.Builder()
            .setCodeId("YOUR_TT_REWARD_CODE_ID") //广告位id
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(500f, 500f)
            .setImageAcceptedSize(1080, 1920)
            .setRewardName("积分")
            .setRewardAmount(10)
            .setUserID(UserManager.getUserId())
            .setOrientation(TTAdConstant.VERTICAL)
            .setMediaExtra(UserManager.getUserId()) //用户透传的信息
            .build()

        // The outcome arrives in onRewardVideoAdLoad or in the onError(Int, String) overload.
        mTTAdNative.loadRewardVideoAd(adSlot, this)
    }

    private fun logAdEvent(event: String) {
        // Both ad networks log under one tag, told apart by the tt prefix on TT events.
        LogUtil.debug("gdt_ad_mob", event)
    }


    /**
     * Triggers onADLoad and then onVideoCached, which shows the ad, or onError on failure.
     */
    private fun loadGdtRewardAd() {
        getGdtRewardVideoAd().loadAD()
    }

    /**
     * A dialog with a custom layout, a title and a single negative button that only cancels it.
     */
    private fun showPurchaseDialog() {
        val dialogBuilder = AlertDialog.Builder(requireContext())
        dialogBuilder.setView(2131492913)
        dialogBuilder.setTitle(getString(2131820717))
        dialogBuilder.setNegativeButton(2131820869) { dialog, _ -> dialog.cancel() }
        dialogBuilder.show()

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Returning true marks the menu click as handled.
        menu.findItem(2131296325).setOnMenuItemClickListener(
            MenuItem.OnMenuItemClickListener setOnMenuItemClickListener@{
                showPurchaseDialog()
                return@setOnMenuItemClickListener true
            })
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on each resume means points earned while the fragment was paused, such as
        // during an ad, show up on return.
        userViewModel.refreshPoint()
    }

    /**
     * Public accessor that forces creation of the lazy GDT ad on first call.
     */
    fun getGdtRewardVideoAd() = rewardVideoAdLazy.value
}
