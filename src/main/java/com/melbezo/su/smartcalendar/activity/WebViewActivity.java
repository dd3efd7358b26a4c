/*
 * Opens one page in a WebView under a back action bar and closes on the bar's left button.
 */
package com.melbezo.su.smartcalendar.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.app.ConstantApi;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;

/**
 * The notice page: shows the page of the "url" extra in a WebView, else the app's notice.
 */
@AnnotationView(R.layout.activity_webview)
public class WebViewActivity extends BaseFragmentActivity {

    @AnnotationView(R.id.web_view)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // webView is not assigned here; it is first used after super.onCreate.
        initActionBar(R.layout.actionbar_back, R.string.notice_title);
        // A plain WebViewClient keeps link taps loading in this WebView instead of an outside
        // browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url != null ? url : ConstantApi.API_APP_NOTICE);
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        // Closes the page after the base class handles the tap.
        finish();
    }
}
