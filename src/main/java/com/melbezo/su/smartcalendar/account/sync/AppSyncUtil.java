/*
 * Drives account-based note sync. createSyncAccount registers the logged-in user's account as
 * syncable, automatic and periodic, then requests a sync through syncData, which asks the
 * framework for an immediate run carrying a "must" extra. sync(must) passes through isSyncEnable's
 * checks, then getSing fetches a signature, stores it with the username in YunController and calls
 * syncAction. syncAction builds the upload JSON, starts the file uploads, and sends the data with
 * the stored version to YunAction.sync, whose response is applied by ServerSyncAction. Throttling
 * uses the in-memory lastTime and the preference "sync_last_time"; all synchronized methods share
 * the class lock.
 */
package com.melbezo.su.smartcalendar.account.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.melbezo.su.smartcalendar.account.AccountController;
import com.melbezo.su.smartcalendar.action.LogAction;
import com.melbezo.su.smartcalendar.action.UserAction;
import com.melbezo.su.smartcalendar.action.YunAction;
import com.melbezo.su.smartcalendar.app.MyApplication;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.base.BaseAction;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.controller.YunController;
import com.melbezo.su.smartcalendar.database.impl.DBFactory;
import com.melbezo.su.smartcalendar.util.LogHelper;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.util.ArrayList;

public class AppSyncUtil {

    /**
     * Preference key of the sync version id sent with each upload; -1 is sent when none is stored.
     */
    public static final String SYNC_NAME = "SYNC_VERSION";
    /**
     * Preference key holding the wall-clock milliseconds of the last sync the server reported as
     * successful.
     */
    public static final String SYNC_SUCCESS_TIME = "sync_last_success";

    //超过此间隔可以同步
    private static final long SYNC_FREQUENCY = 60 * 60;

    /**
     * Minutes that must pass between non-Wi-Fi syncs while another device needs prompt sync.
     */
    private static final int SYNC_TIME_LIMIT = 1;

    /**
     * Milliseconds of the last call that passed the 10-second window; it starts at 0 in each
     * process, so the first call always passes.
     */
    private static long lastTime = 0;

    /**
     * Returns null when there is no context or no logged-in user; otherwise it looks up the
     * account by the stored "user_email".
     */
    @Nullable
    public static Account getAccount() {
        Context context = MyApplication.getContext();
        if (context != null && UserAction.isLogin(context)) {
            String email = SP.getSpString(context, "user_email");
            return AccountController.getInstance().getAccount(email);
        }
        return null;
    }

    // 创建同步账户
    public static void createSyncAccount() {
        try {
            if (!UserAction.isLogin(MyApplication.getContext())) {
                return;
            }
            Context context = MyApplication.getContext();
            Account account = getAccount();
            if (context != null && account != null) {
                // The framework sync settings are applied only when addAccount returns true, but
                // syncData below runs in either case.
                if (AccountController.getInstance().addAccount(account, "infosmemo")) {
                    LogHelper.Log_W("ixdatro_sync", "AppSyncUtil createSyncAccount");
                    ContentResolver.setIsSyncable(account, AppNoteProvider.CONTENT_AUTHORITY, 1);
                    ContentResolver.setSyncAutomatically(account, AppNoteProvider.CONTENT_AUTHORITY, true);
                    // addPeriodicSync takes its period in seconds, so 60 * 60 asks for a sync
                    // about every hour.
                    ContentResolver.addPeriodicSync(account, AppNoteProvider.CONTENT_AUTHORITY,
                            Bundle.EMPTY, SYNC_FREQUENCY);
                }
                syncData();
            }
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        AccountController.getInstance().getAccounts();
    }

    public static void syncData() {
        syncData(false);
    }

    public static void syncData(boolean must) {
        Account account = getAccount();
        if (account != null) {
            try {
                Bundle bundle = new Bundle();
                // MANUAL and EXPEDITED make the framework run this request right away instead of
                // waiting for its scheduled sync, ignoring the user's auto-sync setting and any
                // backoff.
                bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
                // Custom extra carried to whatever handles the sync, so it can force the upload.
                bundle.putBoolean("must", must);
                // Marks the account syncable again before each request, so requestSync is not
                // ignored for an account still flagged as not syncable.
                ContentResolver.setIsSyncable(account, AppNoteProvider.CONTENT_AUTHORITY, 1);
                ContentResolver.requestSync(account, AppNoteProvider.CONTENT_AUTHORITY, bundle);
            } catch (Exception e) {
                LogHelper.logException(e);
            }
        }
    }

    /**
     * 开始进行数据同步
     *
     * @param must true 不进行任何的快速校验,直接上传
     */
    public synchronized static void sync(boolean must) {
        // The actual work starts asynchronously through getSing; this method returns once the
        // signature request is sent.
        if (isSyncEnable(must)) {
            LogHelper.Log_W("ixdatro_sync", "允许自动同步");
            getSing();
        }
    }

    /**
     * 开始进行同步数据操作 包括服务器数据同步和数据文件的上传
     */
    private synchronized static void syncAction() {
        try {
            if (UserAction.isLogin(MyApplication.getContext())) {

                //调用方法把服务器指令转成 服务器需要的数据
                DataSyncAction dataSyncAction = new DataSyncAction();
                // Must run before uploadFiles, because building the JSON is what fills this
                // instance's file queue.
                String data = dataSyncAction.syncDataServer();
                //上传对应的文件
                dataSyncAction.uploadFiles();
                int id = SP.getSpInt(MyApplication.getContext(), SYNC_NAME, -1);

                //服务器的数据,进行本地的操作
                YunAction.sync(data, String.valueOf(id), new BaseAction.ActionSuccessResponse<SyncDataBean>() {
                    @Override
                    public void success(SyncDataBean syncDataBean) {
                        // Only success == 1 records the success time, but the server data is
                        // applied whatever the flag is.
                        if (syncDataBean.success == 1) {
                            SP.saveSpLong(MyApplication.getContext(), SYNC_SUCCESS_TIME, System.currentTimeMillis());
                        }
                        new ServerSyncAction(syncDataBean).sync();
                    }

                    @Override
                    public void failure(int code, String message) {
                        LogAction.log(MyApplication.getContext(), "sync", "code:" + code + " message:" + message);
                    }
                });
            }
        } catch (Exception e) {
            LogHelper.logException(e);
        }
    }

    /**
     * 获取签名
     */
    public static synchronized void getSing() {
        // A failed signature request is ignored, so that sync attempt ends with no upload and no
        // log.
        YunAction.sign(MyApplication.getContext(), new BaseAction.ActionSuccessResponse<String>() {
            @Override
            public void success(String sign) {
                YunController.getInstance(MyApplication.getContext()).setUsername(SP.getSpString(MyApplication.getContext(), "user_email"));
                YunController.getInstance(MyApplication.getContext()).setSign(sign);
                syncAction();
            }

            @Override
            public void failure(int code, String message) {

            }
        });
    }

    /**
     * 刷新笔记列表
     *
     * @param success
     */
    public synchronized static void refreshMemoList(int success) {
        // Tells list screens to reload through the "update.ixdatro.list" broadcast, carrying the
        // success value as an extra.
        Intent intent = new Intent();
        intent.setAction("update.ixdatro.list");
        intent.putExtra("success", success);
        MyApplication.getContext().sendBroadcast(intent);
    }

    /**
     * Order matters: the 10-second window comes first and resets lastTime even when a later check
     * rejects the call. must then bypasses only the Wi-Fi and interval checks, not the autosave or
     * login checks.
     */
    private static synchronized boolean isSyncEnable(boolean must) {
        //最小同步间隔
        if (System.currentTimeMillis() - lastTime <= 10 * 1000 && !must) {
            // Integer division gives whole seconds: a call 4,500 ms after the last one logs 10 - 4
            // = 6 s.
            LogHelper.Log_I("ixdatro_sync", "尚未开启同步:请求频率过高,还需要等待" + (10 - (System.currentTimeMillis() - lastTime) / 1000) + "s");
            return false;
        } else {
            lastTime = System.currentTimeMillis();
        }

        // 是否开启自动同步
        if (!SP.getSpBoolean(MyApplication.getContext(), "autosave", false)) {
            LogHelper.Log_I("ixdatro_sync", "尚未开启同步:没有开启设置");
            return false;
        }
        if (!UserAction.isLogin(MyApplication.getContext())) {
            LogHelper.Log_I("ixdatro_sync", "尚未开启同步:没有登录");
            return false;
        }

        if (must) {
            return true;
        }

        // On Wi-Fi there is no interval limit; otherwise the limit is 1 minute, or 5 minutes when
        // "sync_is_need" is false.
        if (checkWifiOnAndConnected()) {
            return true;
        } else {
            int timeLimit = SYNC_TIME_LIMIT;
            if (!isNeedSyncInTime()) {
                timeLimit = 5;
                LogHelper.Log_I("ixdatro_sync", "只有一台设备,无需立刻同步");
            }
            // -1 means the interval has passed; any other value is the milliseconds elapsed since
            // the recorded sync.
            long flag = isTimeEnable(timeLimit);
            if (flag != -1) {
                LogHelper.Log_I("ixdatro_sync", "尚未开启同步:请求间隔过短" + " 下次请求还有:" + flag / 1000);
                return false;
            } else {
                return true;
            }
        }
    }

    private synchronized static boolean isNeedSyncInTime() {
        return SP.getSpBoolean(MyApplication.getContext(), "sync_is_need", true);
    }

    /**
     * The limit is in minutes: with limit 1 and a last sync 30 s ago it returns 30000; at 90 s it
     * stores now and returns -1. The time is stored only when the call passes, so rejected
     * attempts do not push back the next allowed sync.
     */
    private synchronized static long isTimeEnable(int limit) {
        long lastSyncTime = SP.getSpLong(MyApplication.getContext(), "sync_last_time", 0);
        long nowTime = System.currentTimeMillis();
        // limit 以分钟计
        if (nowTime - lastSyncTime < limit * 60 * 1000) {
            return nowTime - lastSyncTime;
        } else {
            SP.saveSpLong(MyApplication.getContext(), "sync_last_time", nowTime);
            return -1;
        }
    }

    private synchronized static boolean checkWifiOnAndConnected() {
        try {
            WifiManager wifiMgr = (WifiManager) MyApplication.getContext().getSystemService(Context.WIFI_SERVICE);

            if (wifiMgr.isWifiEnabled()) {  // Wi-Fi adapter is ON
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                // A network id of -1 means Wi-Fi is on but not joined to any access point.
                if (wifiInfo.getNetworkId() == -1) {
                    return false;   // Not connected to an access point
                }
                return true;    // Connected to an access point
            }
        } catch (Exception e) {
            // When the Wi-Fi state cannot be read, it is treated as connected so that the interval
            // check does not block the sync.
            return true; // Wi-Fi state unknown
        }
        return false;
    }

    /**
     * 第一次登录的时候将所有文件进行同步
     */
    public static synchronized void startSyncSetting() {
        // Queues every local note with a non-empty nid as a status-0 record; because insert
        // upserts by nid, running this again adds no duplicates.
        ArrayList<SmartNoteBean> dataList = DBFactory.getSyncDataInter().queryAllNotes();
        for (SmartNoteBean data : dataList) {
            if (!StringUtil.isEmpty(data.nid)) {
                AppProviderUtil.insertNote(data.uuid, data.nid);
            }
        }
    }
}
