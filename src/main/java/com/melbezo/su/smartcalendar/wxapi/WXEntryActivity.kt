/*
 * Receives WeChat SDK callbacks in an activity with no screen of its own. Each incoming intent is
 * passed to the API object, which calls onResp, and then the activity closes.
 */
package com.melbezo.su.smartcalendar.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat hands its responses back through this activity. A subscription response posts on "request_wx",
 * where the ring screen waits for it: the openid of a confirmed one, else an empty string, which turns
 * the screen's WeChat switch off.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here and reused by onNewIntent, so onNewIntent relies on onCreate having already
        // run on this instance.
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", true)
        api.handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest callback intent rather than the one that
        // first started the activity.
        setIntent(intent)
        api.handleIntent(intent, this)
        finish()
    }

    override fun onResp(resp: BaseResp) {
        if (resp is SubscribeMessage.Resp) {
            // All three conditions must hold. A success code with any other action, or a missing
            // openid, still posts the empty string.
            val confirmed = resp.errCode == 0 && resp.action == "confirm" && !resp.openId.isNullOrEmpty()
            LiveEventBus.get("request_wx", String::class.java).post(if (confirmed) resp.openId else "")
        }
    }
}
