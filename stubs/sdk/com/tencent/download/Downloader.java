package com.tencent.download;

import android.content.Context;
import android.net.Uri;

import com.tencent.download.core.DownloadResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Tencent COS download SDK (see README): a small working replacement backed by a
 * folder. The path of a URL (host and query left aside) names a file in the folder "cos" of the
 * app's files directory, where the upload stand-in puts them. A download copies it into the cache
 * folder "cos-download" and answers on a background thread, as the SDK does; a URL already there is
 * a cache hit.
 */
public class Downloader {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "cos-download");
        thread.setDaemon(true);
        return thread;
    });

    private final File root;
    private final File cache;

    public Downloader(Context context, String appId, String persistenceId) {
        root = new File(context.getFilesDir(), "cos");
        cache = new File(context.getCacheDir(), "cos-download");
    }

    /** One worker thread serves every download. */
    public void setMaxConcurrent(int count) {
    }

    /** No HTTP is spoken here. */
    public void enableHTTPRange(boolean enable) {
    }

    /** No HTTP is spoken here. */
    public void enableKeepAlive(boolean enable) {
    }

    public boolean hasCache(String url) {
        return getCacheFile(url).isFile();
    }

    public File getCacheFile(String url) {
        return new File(cache, Uri.parse(url).getPath());
    }

    public boolean download(final String url, final DownloadListener listener) {
        // Each call copies afresh, even for a URL already cached. The listener hears either one
        // failure or a single progress call at 100% followed by success, and onDownloadCanceled is
        // never called. True is returned even when the file turns out to be missing.
        WORKER.execute(() -> {
            File src = new File(root, Uri.parse(url).getPath());
            File dest = getCacheFile(url);
            if (!src.isFile()) {
                listener.onDownloadFailed(dest.getPath(), new DownloadResult(-1, "文件不存在", null));
                return;
            }
            try {
                dest.getParentFile().mkdirs();
                Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                listener.onDownloadFailed(dest.getPath(), new DownloadResult(-1, String.valueOf(e.getMessage()), null));
                return;
            }
            listener.onDownloadProgress(dest.getPath(), dest.length(), 1f);
            listener.onDownloadSucceed(dest.getPath(), new DownloadResult(0, "", dest.getPath()));
        });
        return true;
    }

    public interface DownloadListener {
        void onDownloadFailed(String dstPath, DownloadResult result);

        void onDownloadProgress(String dstPath, long downloadSize, float percent);

        void onDownloadSucceed(String dstPath, DownloadResult result);

        void onDownloadCanceled(String dstPath);
    }
}
