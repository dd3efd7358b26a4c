package com.melbezo.su.smartcalendar.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.app.MyApplication
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import com.melbezo.su.smartcalendar.helper.UserSession
import app.databinding.WebContainerBindingBase
import java.net.URLEncoder

class FeedBackFragment : DataBindingFragment<WebContainerBindingBase>(
    R.layout.fragment_feedback
) {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewInit(view: View, savedInstanceState: Bundle?) {
        super.onViewInit(view, savedInstanceState)
        // Settings and the client are applied before postUrl below, so the first page load already
        // uses them.
        requireView().findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.web_view).settings.domStorageEnabled = true
        requireView().findViewById<WebView>(R.id.web_view).webViewClient = WeixinLinkWebClient()
        // openid is the stored email when there is one, otherwise the value cached under the
        // X-Device-Id header key; that same value is also sent as imei below.
        val openId = if(UserSession.getEmail().isEmpty()) MyApplication.instance.headerCache["X-Device-Id"].toString() else UserSession.getEmail()
        val nickname = if(UserSession.getUsername().isEmpty()) "未登录" else UserSession.getUsername()
        val avatar = UserSession.getAvatarUrl()
        onMessageReceived(avatar)
        val url = "https://support.qq.com/product/YOUR_PRODUCT_ID"
        // The feedback page takes the user details from the posted form body
        val data = "nickname=${URLEncoder.encode(nickname, "UTF-8")}&avatar=${URLEncoder.encode(avatar, "UTF-8")}&openid=${URLEncoder.encode(openId, "UTF-8")}&os=android${Build.VERSION.SDK_INT}&clientVersion=4.9.5&clientInfo=${URLEncoder.encode("${Build.MODEL}-${Build.MANUFACTURER}", "UTF-8")}&imei=${URLEncoder.encode(MyApplication.instance.headerCache["X-Device-Id"].toString(), "UTF-8")}"
        // postUrl sends the bytes as the POST body. Each user value is URL-encoded, so a nickname
        // "a b" goes out as nickname=a+b, and on SDK 33 the os field reads android33.
        requireView().findViewById<WebView>(R.id.web_view).postUrl(url,data.toByteArray())
    }

    override fun bindView(dataBinding: WebContainerBindingBase) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<WebView>(R.id.web_view).destroy()
    }

    // Hands weixin:// links to the system, loads all other links in the same WebView
    class WeixinLinkWebClient : WebViewClient() {
        /**
         * A null URL returns false so the WebView handles the load itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            super.shouldOverrideUrlLoading(view, url)
            url ?: return false
            try {
                if (url.startsWith("weixin://")) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    view.getContext().startActivity(intent)
                    return true
                }
            } catch (e: Exception) {
                // If starting the activity throws, for example because no app can open the link,
                // returning false lets the WebView try the URL itself.
                return false
            }
            // Returning true after loadUrl tells the WebView the navigation was handled here.
            view.loadUrl(url)
            return true
        }

        /**
         * Applies the same routing in the request-based callback; a null request or URL is left to
         * the WebView by returning false.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            super.shouldOverrideUrlLoading(view, request)
            request ?: return false
            request.url ?: return false
            try {
                if (request.url.toString().startsWith("weixin://")) {
                    val intent = Intent(Intent.ACTION_VIEW, request.url)
                    view?.context?.startActivity(intent)
                    return true
                }
            } catch (e: Exception) {
                return false
            }
            view?.loadUrl(request.url.toString())
            return true
        }
    }
}
