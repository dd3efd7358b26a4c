package com.tencent.upload.task.impl;

import com.tencent.upload.Const;

import java.io.File;

/**
 * Stand-in for the Tencent COS upload SDK (see README): makes a folder in the folder that stands
 * for the bucket. A folder that is already there answers -178 ("already exists").
 */
public class DirCreateTask {
    private final String dirPath;
    private final IListener listener;

    public DirCreateTask(Const.FileType fileType, String bucket, String dirPath, String bizAttr,
                         IListener listener) {
        // bucket and bizAttr are dropped: one folder serves every bucket.
        this.dirPath = dirPath;
        this.listener = listener;
    }

    /** The folder asks for no signature. */
    public void setAuth(String sign) {
    }

    /** Run by UploadManager on its worker thread; root is the bucket's folder. */
    public void run(File root) {
        File dir = new File(root, dirPath);
        if (dir.isDirectory()) {
            listener.onFailure(-178, "目录已存在: " + dirPath);
        } else if (dir.mkdirs()) {
            listener.onSuccess(new CmdTaskRsp());
        } else {
            listener.onFailure(-1, "无法创建目录: " + dirPath);
        }
    }

    public interface IListener {
        void onSuccess(CmdTaskRsp rsp);

        void onFailure(int code, String msg);
    }

    /** The answer to a folder command; a made folder has nothing more to tell. */
    public static class CmdTaskRsp {
    }
}
