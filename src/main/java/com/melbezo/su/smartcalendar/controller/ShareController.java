/*
 * Two entry points for sharing. shareApp opens a ShareSDK one-key share panel filled with the app
 * title, text, icon and site links. shareNote sends a note's text through the system chooser. Each
 * then logs a "share" event that includes the stored user_id.
 */
package com.melbezo.su.smartcalendar.controller;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.action.LogAction;
import com.melbezo.su.smartcalendar.app.Constant;
import com.melbezo.su.smartcalendar.app.SP;

public class ShareController implements Constant {
    public static void shareApp(Context context) {
        // The SDK is initialized on every call, before the OnekeyShare panel is built.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(context.getString(R.string.share_from));
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://www.app.example");
        // text是分享文本
        oks.setText(context.getResources().getString(R.string.share_content));
        oks.setImageUrl("http://www.app.example/icon.png");
        oks.setUrl("http://www.app.example");
        // site是分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.app.example");
        // 启动分享GUI
        oks.show(context);
        // Logged right after show is called, whatever the user then picks.
        LogAction.log(context, "share", "分享APP:" + SP.getSpString(context, "user_id"));
    }

    public static void shareNote(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);   //启动分享发送的属性
        intent.setType("text/plain");   //分享发送的数据类型
        // The shared text is always prefixed with the fixed tag string.
        intent.putExtra(Intent.EXTRA_TEXT, "分享自#智能备忘录#" + text);   //分享的内容
        intent = Intent.createChooser(intent, context.getResources().getString(R.string.share_title));   //目标应用选择对话框的标题
        // The context needs to be an Activity: Android rejects starting an activity from another
        // context without FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(intent);   //分享的对话框
        LogAction.log(context, "share", "分享备忘录:" + SP.getSpString(context, "user_id"));
    }
}
