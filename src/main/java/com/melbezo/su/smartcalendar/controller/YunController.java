/*
 * Wraps the Tencent cloud upload and download clients for one bucket. A lazily created singleton
 * builds an UploadManager and a Downloader once. Directory commands, uploads and any download not
 * served from cache all carry the sign field, so setSign should come before them. createDir builds
 * "/dir/username" and reports through an optional listener, and download returns a cached file
 * path when one exists. Results reach callers through three small listener interfaces.
 */
package com.melbezo.su.smartcalendar.controller;

import android.content.Context;

import com.melbezo.su.smartcalendar.app.Constant;
import com.melbezo.su.smartcalendar.util.LogHelper;
import com.tencent.download.Downloader;
import com.tencent.download.core.DownloadResult;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.DirCreateTask;
import com.tencent.upload.task.impl.FileUploadTask;

import java.io.File;

public class YunController implements Constant {
    private static final String APP_ID = "YOUR_APP_ID";
    public static final String bucket = "smartmemobackup";
    public final static String DIR_BACKUP = "stbackup";
    public final static String DIR_SERVER = "server";
    public final static String DIR_YUN = "yunbackup";
    private static YunController instance;
    /**
     * A zero-length array used only as the monitor for creating the instance.
     */
    private static final byte[] INSTANCE_LOCK = new byte[0];
    private UploadManager uploadManager;
    private Downloader downloader;
    /**
     * Null until setSign is called; its value at call time is attached to each task or download
     * URL.
     */
    private String sign;
    public String username;
    private Context context;

    /**
     * Only the context from the first call is kept; contexts passed later are ignored once the
     * instance exists.
     */
    public static YunController getInstance(Context context) {
        if (instance == null) {
            synchronized (INSTANCE_LOCK) {
                if (instance == null) {
                    instance = new YunController(context);
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so an instance made directly gets its own clients and its own
     * sign, separate from the singleton.
     */
    public YunController(Context context) {
        this.context = context;
        init();
    }

    /**
     * 初始化
     */
    public void init() {
        uploadManager = new UploadManager(context, APP_ID, Const.FileType.File, "YunControllerUpload");
        downloader = new Downloader(context, APP_ID, "YunControllerDown");
        // Up to five downloads run at once, without HTTP range requests or keep-alive connections.
        downloader.setMaxConcurrent(5);
        downloader.enableHTTPRange(false);
        downloader.enableKeepAlive(false);
    }

    /**
     * 设置签名
     *
     * @param sign 签名
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * 设置用户名
     *
     * @param username 用户名
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * 创建文件夹，需要先设置签名
     *
     * @param dir      大文件夹，DIR_BACKUP、DIR_SERVER 或 DIR_YUN
     * @param username 以用户名分隔文件
     */
    public void createDir(String dir, String username) {
        // Without a listener the outcome is dropped, including the error message.
        createDir(dir, username, null);
    }

    public void createDir(String dir, String username, final YunDirCreateListener listener) {
        // dir "stbackup" and username "a" give "/stbackup/a"; the same path is passed back to the
        // listener on success.
        String dirPath = "/" + dir + "/" + username;
        DirCreateTask task = new DirCreateTask(
                Const.FileType.File,
                bucket,
                dirPath,
                "777",
                new DirCreateTask.IListener() {
                    @Override
                    public void onSuccess(DirCreateTask.CmdTaskRsp cmdTaskRsp) {
                        if (listener != null)
                            listener.success(dirPath);
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        // Treating an existing folder as success lets callers create the folder
                        // before every upload. For codes -97 and -96 no callback is made at all,
                        // so a waiting caller never hears back.
                        if (i == -178) { // 已经存在
                            if (listener != null)
                                listener.success(dirPath);
                        } else if (i == -97 || i == -96) {
                            // 这两个错误码不通知监听器
                        } else {
                            if (listener != null)
                                listener.failure(s);
                        }
                    }
                });
        // The sign is read when the command is built, so a later setSign does not affect this
        // task.
        task.setAuth(sign);
        uploadManager.sendCommand(task);
    }

    /**
     * 上传文件
     *
     * @param uploadTask 上传文件任务
     */
    public void upload(FileUploadTask uploadTask) {
        // Overwrites any auth already on the task with the current sign.
        uploadTask.setAuth(sign);
        uploadManager.upload(uploadTask);
    }

    /**
     * 上传文件
     *
     * @param srcPath  本地文件地址
     * @param destPath 云端文件路径和全名
     */
    public void upload(String srcPath, String destPath, final YunUploadListener listener) {
        FileUploadTask task = new FileUploadTask(bucket, srcPath, destPath, "", new IUploadTaskListener() {
            @Override
            public void onUploadSucceed(FileInfo fileInfo) {

                // Only the file URL from the result is passed on; the listener may be null.
                if (listener != null)
                    listener.success(fileInfo.url);
            }

            @Override
            public void onUploadFailed(int i, String s) {

                if (listener != null)
                    listener.failure(i, s);
            }

            @Override
            public void onUploadProgress(long l, long l1) {
                LogHelper.Log_E("ixdatro_yun", "文件上传中：" + l + ":" + l1);
            }

            @Override
            public void onUploadStateChange(ITask.TaskState taskState) {

            }
        });
        task.setAuth(sign);
        uploadManager.upload(task);
    }

    /**
     * 下载文件
     *
     * @param url 下载地址，请包含域名
     */
    public void download(final String url, final YunDownloadListener listener) {
        // A cache hit calls listener.success synchronously and does not null-check the listener,
        // unlike the network callbacks.
        if (downloader.hasCache(url)) {
            File file = downloader.getCacheFile(url);
            LogHelper.Log_E("ixdatro_yun", "文件缓存获取成功：" + file.getAbsolutePath());
            listener.success(file.getAbsolutePath());
        } else {
            // The sign goes into the query string; for ".../a.json" the request is
            // ".../a.json?sign=" followed by the sign.
            String new_url = url + "?sign=" + sign;
            downloader.download(new_url, new Downloader.DownloadListener() {
                @Override
                public void onDownloadFailed(String dstPath, DownloadResult result) {
                    LogHelper.Log_E("ixdatro_yun", "文件下载失败：" + result.getErrorCode() + result.getMessage());
                    if (listener != null)
                        listener.failure(result.getErrorCode() + result.getMessage());
                }

                @Override
                public void onDownloadProgress(String dstPath, long downloadSize, float percent) {
                }

                @Override
                public void onDownloadSucceed(String dstPath, DownloadResult result) {
                    LogHelper.Log_E("ixdatro_yun", "文件下载成功：" + result.getPath());
                    if (listener != null)
                        listener.success(result.getPath());
                }

                @Override
                public void onDownloadCanceled(String dstPath) {
                }
            });
        }
    }

    public interface YunUploadListener {
        public void success(String url);

        public void failure(int code, String msg);
    }

    public interface YunDownloadListener {
        /**
         * Receives the local path of the downloaded or cached file, not a remote URL.
         */
        public void success(String url);

        public void failure(String msg);
    }

    public interface YunDirCreateListener {
        public void success(String dir);

        public void failure(String msg);
    }

}
