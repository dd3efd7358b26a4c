/*
 * Wraps the system DownloadManager through the application context. makeRequest builds a
 * Wi-Fi-only request with a visible notification, saved under the app's external files directory.
 * addRequest enqueues it and returns the download ID, and cancelRequest removes a download by that
 * ID. addDownloadListener registers a receiver for the download-complete broadcast and passes each
 * completed ID to the caller's listener.
 */
package com.melbezo.su.smartcalendar.controller;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.app.MyApplication;

public class DownloadController {

    private static DownloadController instance;
    private Context mContext;
    private DownloadManager mDownloadManager;

    /**
     * Shared lazily created instance. The constructor is public, so other instances can exist;
     * each one uses the application context.
     */
    public static DownloadController getInstance() {
        if (instance == null) {
            instance = new DownloadController();
        }
        return instance;
    }

    public DownloadController() {
        mContext = MyApplication.getContext();
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * 构造下载请求
     * @param url 下载的目标地址
     * @param filename 文件名
     * @return DownloadManager.Request
     */
    public DownloadManager.Request makeRequest(@NonNull String url, @NonNull String filename) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Downloads run only on Wi-Fi; on other networks DownloadManager holds them until Wi-Fi is
        // available.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.allowScanningByMediaScanner();
        // The notification shows while the download runs and is removed when it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // A null type puts the file at the root of the app-specific external files directory,
        // under filename.
        request.setDestinationInExternalFilesDir(mContext, null, filename);
        request.setTitle(mContext.getString(R.string.app_name));
        return request;
    }

    /**
     * 添加下载请求
     * @param request 下载请求
     * @return 下载ID
     */
    public long addRequest(DownloadManager.Request request){
        return mDownloadManager.enqueue(request);
    }

    public int cancelRequest(long id){
        // Returns the number of downloads removed: 0 when the ID is unknown.
        return mDownloadManager.remove(id);
    }

    /**
     * 查询下载信息（下载文件名、下载文件本地路径、下载文件大小）
     * @param id 下载ID
     */
    public void queryRequest(long id){
        DownloadManager.Query query = new DownloadManager.Query();
        //在查询中，通过setFilterById方法设置过滤条件，过滤条件为我们入队的下载请求ID
        query.setFilterById(id);
        Cursor cursor = mDownloadManager.query(query);

        if (cursor.moveToFirst()) {
           String FileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
            String LocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            int TotalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

        }
        // The cursor is closed whether or not a row matched.
        cursor.close();
    }

    /**
     * 添加下载完成成功的监听器
     *
     * @param context context
     * @param listener DownloadManagerListener
     */
    public void addDownloadListener(@NonNull Context context, @NonNull final DownloadManagerListener listener) {
        IntentFilter intent = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The ID is -1 when the extra is missing. It is passed on unchecked, so listeners
                // should compare it with the IDs they enqueued.
                long ID =intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                listener.success(ID);
            }
        };
        context.registerReceiver(receiver, intent);
    }

    public interface DownloadManagerListener {
        void success(long downloadId);
    }
}
