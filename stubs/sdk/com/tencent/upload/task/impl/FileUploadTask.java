package com.tencent.upload.task.impl;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the Tencent COS upload SDK (see README): copies a local file to its remote path in
 * the folder that stands for the bucket. A remote file that is already there is kept and the
 * upload answers -4018, which the callers take as done.
 */
public class FileUploadTask {
    private final String bucket;
    private final String srcPath;
    private final String destPath;
    private final IUploadTaskListener listener;

    public FileUploadTask(String bucket, String srcPath, String destPath, String bizAttr,
                          IUploadTaskListener listener) {
        this.bucket = bucket;
        this.srcPath = srcPath;
        this.destPath = destPath;
        this.listener = listener;
    }

    /** The folder asks for no signature. */
    public void setAuth(String sign) {
    }

    /** Run by UploadManager on its worker thread; root is the bucket's folder. */
    public void run(File root) {
        File src = new File(srcPath);
        File dest = new File(root, destPath);
        listener.onUploadStateChange(ITask.TaskState.SENDING);
        if (!src.isFile()) {
            listener.onUploadStateChange(ITask.TaskState.FAILED);
            listener.onUploadFailed(-1, "本地文件不存在: " + srcPath);
            return;
        }
        if (dest.exists()) {
            listener.onUploadStateChange(ITask.TaskState.FAILED);
            listener.onUploadFailed(-4018, "文件已存在: " + destPath);
            return;
        }
        try {
            dest.getParentFile().mkdirs();
            Files.copy(src.toPath(), dest.toPath());
        } catch (IOException e) {
            listener.onUploadStateChange(ITask.TaskState.FAILED);
            listener.onUploadFailed(-1, String.valueOf(e.getMessage()));
            return;
        }
        // Progress is told once, after the whole copy, not as bytes are sent.
        listener.onUploadProgress(src.length(), src.length());
        listener.onUploadStateChange(ITask.TaskState.SUCCEED);
        listener.onUploadSucceed(new FileInfo("cos://" + bucket + (destPath.startsWith("/") ? "" : "/") + destPath));
    }
}
