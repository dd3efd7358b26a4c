/*
 * Wraps the informational endpoints. getVersion fetches a parsed VersionBean, getDevInfo posts an
 * info request and returns its message text, and getNotice fetches an announcement and shows it as
 * a system notification once per notice key. Results reach callers through an optional
 * ActionSuccessResponse, which is checked for null before each use. getNotice takes no callback
 * and acts only through the notification.
 */
package com.melbezo.su.smartcalendar.action;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.core.app.NotificationCompat;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.app.MyApplication;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.base.BaseAction;
import com.melbezo.su.smartcalendar.bean.http.VersionBean;
import com.melbezo.su.smartcalendar.util.LogHelper;

import info.ixdatro.android.nbaselibrary.base.NBaseAction;
import info.ixdatro.android.nbaselibrary.util.StringUtil;
import info.ixdatro.android.nbaselibrary.util.ThreadUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoAction extends BaseAction {

    /**
     * get方式
     */
    public static void getVersion(final ActionSuccessResponse<VersionBean> actionSuccessResponse) {
        get(VersionBean.class, "https://api.memo-app.example/api.php/v2/Info/version",
                new NBaseAction.HttpActionDataListener<VersionBean>() {
                    @Override
                    public void success(VersionBean data) {
                        // Both outcomes are forwarded when a callback is given, and errors are
                        // logged either way.
                        if (actionSuccessResponse != null) {
                            actionSuccessResponse.success(data);
                        }
                    }

                    @Override
                    public void error(int errorCode, String message, boolean inMain) {
                        if (actionSuccessResponse != null) {
                            actionSuccessResponse.failure(errorCode,message);
                        }
                        LogHelper.e("ixdatro_network", "getVersion请求失败,responseCode：" + errorCode + " message:" + message);
                    }
                }).execute();
    }

    /**
     * post方式
     */
    public static void getDevInfo(ActionSuccessResponse<String> actionSuccessResponse) {
        // The type string is sent unchanged as the type parameter.
        getInfo("devloper",actionSuccessResponse);
    }

    /**
     * post方式
     */
    private static void getInfo(String type, final ActionSuccessResponse<String> actionSuccessResponse) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        post("https://api.memo-app.example/api.php/v2/Info/info", params, new NBaseAction.HttpActionStringListener() {
            @Override
            public void success(String s) {
                try {
                    JSONObject dataJsonObject = new JSONObject(s);
                    // The callback receives data.msg only for a well-formed response. On
                    // JSONException or a network error it is never called.
                    String devInfo = dataJsonObject.getJSONObject("data").getString("msg");
                    if (actionSuccessResponse != null) {
                        actionSuccessResponse.success(devInfo);
                    }
                } catch (JSONException e) {
                    LogHelper.logException(e);
                    e.printStackTrace();
                }

            }

            @Override
            public void error(int errorCode, String message, boolean inMain) {
                LogHelper.e("ixdatro_network", "device请求失败,responseCode：" + errorCode + " message:" + StringUtil.convertUnicode(message));
            }
        }).execute();
    }

    /**
     * get方式
     */
    public static void getNotice() {
        get("https://api.memo-app.example/api.php/v2/Info/notice", null, new NBaseAction.HttpActionStringListener() {
            @Override
            public void success(String s) {
                try {
                    JSONObject dataJsonObject = new JSONObject(s);
                    final String noticeKey = dataJsonObject.getJSONObject("data").getString("key");
                    final String noticeContent = dataJsonObject.getJSONObject("data").getString("content");
                    final String noticeUrl = dataJsonObject.getJSONObject("data").getString("url");
                    // A notice key not yet in preferences reads as true, so each key is shown
                    // once. The flag is cleared before the notification is posted, so a failed
                    // notification is not retried.
                    if (SP.getSpBoolean(MyApplication.getContext(), noticeKey, true)) {
                        SP.saveSpBoolean(MyApplication.getContext(), noticeKey, false);
                        // The notification is built and posted on the main thread through
                        // ThreadUtil.
                        ThreadUtil.newThreadMain(new ThreadUtil.ThreadRunnableMain() {
                            @Override
                            public void inMain() {
                                notifiNotice(noticeContent, noticeUrl);
                            }
                        });
                    }
                } catch (JSONException e) {
                    LogHelper.logException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int errorCode, String message, boolean inMain) {
                LogHelper.e("ixdatro_network", "device请求失败,responseCode：" + errorCode + " message:" + StringUtil.convertUnicode(message));
            }
        }).execute();
    }

    private static void notifiNotice(String noticeContent, String noticeUrl) {
        try {
            Uri uri = Uri.parse(noticeUrl);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so only
            // the latest notice URL opens.
            PendingIntent p = PendingIntent.getActivity(MyApplication.getContext(), 0, it, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApplication.getContext());
            builder.setSmallIcon(R.drawable.icon) // 设置状态栏中的小图片
                    .setContentTitle("智能备忘录公告")// 设置通知栏标题
                    .setContentText(noticeContent)
                    .setTicker("ticker") // 设置状态栏滚动提示文字
                    .setAutoCancel(true) // 设置这个标志当用户单击面板就可以让通知将自动取消
                    .setContentIntent(p);

            // Posting with the fixed id 0 replaces a previous notice instead of stacking a new
            // one.
            Notification notifi = builder.build();
            ((NotificationManager) MyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(0, notifi);
        } catch (Exception e) {
            // Any exception while building or posting is printed, and the notice is not shown.
            e.printStackTrace();
        }
    }
}
