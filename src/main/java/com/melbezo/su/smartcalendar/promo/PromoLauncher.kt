package com.melbezo.su.smartcalendar.promo

import app.util2.logMessage
import com.melbezo.su.smartcalendar.app.MyApplication
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Launches the campaign's configured WeChat mini program.
 */
object PromoLauncher {
    /**
     * Lazy, so the API is created and the app registered once, on the first launch.
     */
    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(MyApplication.getInstance(), "YOUR_WECHAT_APP_ID", true)
            .also { it.registerApp("YOUR_WECHAT_APP_ID") }
    }

    /**
     * Opens the WeChat mini program identified by [campaign]. Returns false
     * when the request could not be sent.
     */
    fun launch(campaign: PromoCampaign): Boolean {
        // Any exception while building or sending the request gives false instead of propagating.
        val launched = runCatching {
            // A null or unrecognised miniprogramType becomes 2 (preview).
            val req = WXLaunchMiniProgram.Req().apply {
                userName = campaign.userName
                path = campaign.launchPath
                // 0 = release, 1 = trial, 2 = preview
                miniprogramType = when (campaign.miniprogramType) {
                    "release" -> 0
                    "trial" -> 1
                    else -> 2
                }
            }
            // sendReq returns false when the request was not sent, and that value is returned.
            api.sendReq(req)
        }.getOrDefault(false)
        if (!launched) logMessage("promo launch mini program fail (wechat not installed?)")
        return launched
    }
}
