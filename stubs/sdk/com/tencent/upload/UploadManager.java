package com.tencent.upload;

import android.content.Context;

import com.tencent.upload.task.impl.DirCreateTask;
import com.tencent.upload.task.impl.FileUploadTask;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Tencent COS upload SDK (see README): a small working replacement backed by a
 * folder. The folder "cos" in the app's files directory stands for the bucket; a remote path such
 * as "/stbackup/user/x.st" is the file of that path under it. Tasks run one after another on a
 * background thread and answer through their listeners, as the SDK does.
 */
public class UploadManager {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "cos-upload");
        thread.setDaemon(true);
        return thread;
    });

    private final File root;

    public UploadManager(Context context, String appId, Const.FileType fileType, String persistenceId) {
        // appId, file type and persistence id are ignored: every manager shares the one folder and
        // the one static worker thread.
        root = new File(context.getFilesDir(), "cos");
    }

    public boolean sendCommand(final DirCreateTask task) {
        WORKER.execute(() -> task.run(root));
        return true;
    }

    public boolean upload(final FileUploadTask task) {
        WORKER.execute(() -> task.run(root));
        return true;
    }
}
