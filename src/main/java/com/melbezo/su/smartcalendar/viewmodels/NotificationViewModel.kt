/*
 * Marks notifications as read through NotificationRepository and asks the WeChat SDK to send a
 * subscribe-message request. The WeChat API object is built lazily, so only requestSubscribe
 * creates it.
 */
package com.melbezo.su.smartcalendar.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.tencent.mm.opensdk.modelbiz.SubscribeMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import app.cloudsync.NotificationRepository

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotificationViewModel(application: Application) :
    AndroidViewModel(application) {
    /**
     * Created once, on first access, and registered right after creation, so sendReq always goes
     * through a registered instance.
     */
    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(getApplication(), "WECHAT_APP_ID_PLACEHOLDER", true).apply {
            registerApp("WECHAT_APP_ID_PLACEHOLDER")
        }
    }
    val notificationRepository: NotificationRepository by lazy { NotificationRepository() }
    fun readNotification(id: Int) {
        // Runs on GlobalScope, so the call is not cancelled when the ViewModel is cleared, and the
        // caller gets no result back.
        GlobalScope.launch {
            // An id of 0 is skipped and never reaches markRead.
            if (id != 0) {
                notificationRepository.markRead(id)
            }
        }
    }

    fun requestSubscribe() {
        val templateId = "SUBSCRIBE_TEMPLATE_ID_PLACEHOLDER"
        val req = SubscribeMessage.Req().apply {
            scene = 1001
            this.templateID = templateId
        }
        api.sendReq(req)

    }
}
