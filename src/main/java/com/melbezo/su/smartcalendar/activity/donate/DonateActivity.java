/*
 * Shows the donation screen under a back-button action bar and logs an "open_donate" event each
 * time it is created. Tapping the donate view opens a fixed web address through a VIEW intent, and
 * tapping the first logo shows a toast with the manifest meta-data value stored under the
 * "UMENG_CHANNEL" key.
 */
package com.melbezo.su.smartcalendar.activity.donate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.action.LogAction;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;

@AnnotationView(R.layout.activity_donate)
public class DonateActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar(R.layout.actionbar_back, getString(R.string.ab_donate_title));

        findViewById(R.id.donate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://mobilecodec.alipay.com/client_download.htm?qrcode=YOUR_QRCODE_ID&from=singlemessage&isappinstalled=0");
                Intent intent = new Intent();
                // The action string is the same value as Intent.ACTION_VIEW, so the system picks
                // an app that can open the https address; if no app can handle it, startActivity
                // throws ActivityNotFoundException.
                intent.setAction("android.intent.action.VIEW");
                intent.setData(uri);
                startActivity(intent);
            }
        });

        findViewById(R.id.logo1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the value from the application manifest's meta-data.
                String metaData = SystemUtil.getAndroidManifestMetaData(DonateActivity.this, "UMENG_CHANNEL");
                SystemUtil.toastMessage(DonateActivity.this, metaData);
            }
        });

        //埋点
        LogAction.log(this, "open_donate","");
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        // Left action-bar button closes the screen after the base class has handled the click.
        finish();
    }

}
