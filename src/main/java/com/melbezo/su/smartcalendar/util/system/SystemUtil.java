/*
 * Static helpers used across the app. Toasts are posted to the main looper, so any thread can call
 * them. Messages go to a handler, optionally with a Bundle. The version number and name come from
 * the package's own PackageInfo, with 0 or "" when it is missing. The lock hash is written to
 * PWD_FILE, the file MD5Util.checkPassword reads back.
 */
package com.melbezo.su.smartcalendar.util.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.melbezo.su.smartcalendar.app.MyApplication;
import com.melbezo.su.smartcalendar.util.LogHelper;

import app.util2.ChannelUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The old version's system helper: toasts, handler messages, version and screen facts.
 */
public class SystemUtil {

    /**
     * The file in the app's data folder that keeps a copy of the lock pattern's hash; MD5Util
     * .checkPassword compares the stored hash with it.
     */
    public static final String PWD_FILE = "pwd.data";

    /** Old actions answer on their worker thread: the toast is posted to the main thread. */
    public static void toastMessage(Context context, String message) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    public static void toastMessage(Context context, int resId) {
        // Same as the text version, but the message is a string resource id.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, resId, Toast.LENGTH_SHORT).show());
    }

    public static void sendMessage(Handler handler, int what) {
        // An empty message carries only the what code.
        handler.sendEmptyMessage(what);
    }

    /**
     * The text travels in the message's data under the key "data".
     */
    public static void sendMessage(Handler handler, int what, String data) {
        Bundle bundle = new Bundle();
        // The receiver reads the text back with getData().getString("data").
        bundle.putString("data", data);
        sendMessage(handler, what, bundle);
    }

    public static void sendMessage(Handler handler, int what, Bundle bundle) {
        // obtainMessage sets this handler as the target and reuses a pooled Message.
        Message message = handler.obtainMessage(what);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 means the package info could not be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // "" means the package info could not be read.
        return info == null ? "" : info.versionName;
    }

    public static String getAndroidManifestMetaData(Context context, String key) {
        // Passes the call to ChannelUtil.
        return ChannelUtil.INSTANCE.getAndroidManifestMetaData(context, key);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flag 0 asks for the basic package info only, which is enough for the version fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.logException(e);
            return null;
        }
    }

    public static int getPhoneWidth(Context context) {
        // The current width in pixels, which changes when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Keeps a copy of the lock pattern's hash in the app's data folder.
     */
    public static void writePwdToData(String password) {
        try {
            // Opening the file replaces any earlier content, so only the latest hash is kept.
            FileOutputStream out = new FileOutputStream(new File(MyApplication.getContext().getFilesDir(), PWD_FILE));
            out.write(password.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            LogHelper.logException(e);
        }
    }
}
