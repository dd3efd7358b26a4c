/*
 * Builds the payload for a sync upload and sends the note images that go with it. syncDataServer
 * reads every sync record and attaches the note JSON from getNoteData to status-0 records.
 * getNoteData queues one UploadFile per image in the instance's files list. uploadFiles then sends
 * that queue one file at a time: uploadYun writes the data to a temp file and submits a task. The
 * upload listener calls checkUpload, which drops the finished file and starts the next one.
 * Because files and currentUploadFile are per-instance, syncDataServer and uploadFiles must be
 * called on the same instance, in that order.
 */
package com.melbezo.su.smartcalendar.account.sync;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melbezo.su.smartcalendar.app.Constant;
import com.melbezo.su.smartcalendar.app.MyApplication;
import com.melbezo.su.smartcalendar.bean.UploadFile;
import com.melbezo.su.smartcalendar.bean.note.RingBean;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.controller.YunController;
import com.melbezo.su.smartcalendar.database.impl.DBFactory;
import com.melbezo.su.smartcalendar.util.FileUtiles;
import com.melbezo.su.smartcalendar.util.LogHelper;
import com.melbezo.su.smartcalendar.util.MD5Util;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 将服务器的命令转化成服务器可以识别的数据类型
 * insert delete 是不同的数据源 可以通过不同的类型
 */

public class DataSyncAction {

    public static Gson gson = new Gson();

    private ArrayList<UploadFile> files = new ArrayList<>();

    /**
     * 将服务器的同步数据转发保存成对应的命令
     */
    public String syncDataServer() {
        LogHelper.Log_W("ixdatro_sync", "开始上传同步信息" + Thread.currentThread().getName());
        ArrayList<AppSyncBean> appSyncBeanArrayList = AppProviderUtil.query();
        for (AppSyncBean appSyncBean : appSyncBeanArrayList) {
            // 只有新增或修改的数据需要把本地的数据保存上去
            if (appSyncBean.status == 0) {
                // Deletion records (status 1) go out with only nid, uuid and status, with no note
                // body.
                appSyncBean.data = getNoteData(appSyncBean);
            }
        }
        return getGson().toJson(appSyncBeanArrayList);
    }

    private String getNoteData(AppSyncBean nid) {
        SmartNoteBean smartNoteBean = DBFactory.getQueryDataImpl().queryNid(nid.nid);
        if(smartNoteBean == null) {
            // A record whose note no longer exists locally is sent with empty data.
            return "";
        }
        // 背景铃声设置
        RingBean ringBean = DBFactory.getQueryDataImpl().queryRingBean(smartNoteBean.id);
        if (ringBean != null) {
            smartNoteBean.isRing = true;
            smartNoteBean.ringBean = ringBean;
        }

        // 数据上传的处理
        for (String img : smartNoteBean.imageFiles) {
            // Each image tag is the MD5 of the image string plus ".img", and it becomes the remote
            // file name.
            String tag = MD5Util.MD5(img) + ".img";
            smartNoteBean.imageTags.add(tag);
        }
        // The note text is Base64-encoded from its bytes in the platform default charset;
        // Base64.DEFAULT inserts line breaks into long output.
        smartNoteBean.note = Base64.encodeToString(smartNoteBean.note.getBytes(), Base64.DEFAULT);

        for (int i = 0; i < smartNoteBean.imageFiles.size(); i++) {
            // imageFiles and imageTags are paired by index, which lines up only if imageTags held
            // no entries before the loop above.
            String url = "/stbackup/" + YunController.getInstance(MyApplication.getContext()).username + "/imgs/" + smartNoteBean.imageTags.get(i);
            UploadFile uploadFile = new UploadFile(url, smartNoteBean.imageFiles.get(i));
            // The recorded size is the character length of the image string.
            uploadFile.setSize(smartNoteBean.imageFiles.get(i).length());
            files.add(uploadFile);
        }
        // Cleared so the note JSON carries only the tags, while the image data travels as separate
        // uploads.
        smartNoteBean.imageFiles.clear();
        return getGson().toJson(smartNoteBean);
    }

    /**
     * 上传文件
     */

    public synchronized void uploadFiles() {
        // Only the first file is started here; the rest follow one by one from checkUpload as each
        // upload finishes.
        if (files.size() > 0) {
            uploadYun(files.get(0));
        }

    }


    private Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setVersion(1.3).create();
        }
        return gson;
    }

    private synchronized void uploadYun(final UploadFile uploadFile) {
        // Recorded before submitting so the listener knows which file to remove from the queue
        // when the upload finishes.
        currentUploadFile = uploadFile;
        // Every upload reuses this one temp path, which works only because uploads run one at a
        // time.
        File tmp = new File(Constant.StorageLocation_ROOT + "/synctmpuplpad.data");
        File file = new File(Constant.StorageLocation_ROOT);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (tmp.exists()) {
            tmp.delete();
        }
        try {
            FileUtiles.writeTextFile(tmp, uploadFile.getData());
            FileUploadTask task = new FileUploadTask("smartmemobackup", tmp.getAbsolutePath(), uploadFile.getName(), "", mIUploadTaskListener);
            YunController.getInstance(MyApplication.getContext()).upload(task);
        } catch (IOException e) {
            LogHelper.logException(e);
            e.printStackTrace();
        }
    }

    private UploadFile currentUploadFile;
    /**
     * 云端信息回调
     */
    private IUploadTaskListener mIUploadTaskListener = new IUploadTaskListener() {
        @Override
        public void onUploadSucceed(FileInfo result) {
            LogHelper.Log_I("ixdatro_sync", "upload success:" + result.url);
            checkUpload(currentUploadFile);
        }

        @Override
        public void onUploadFailed(int errorCode, String errorMsg) {
            // Error code -4018 is handled like a success and moves the queue on; any other failure
            // leaves the queue stopped at this file.
            if (errorCode == -4018) {
                checkUpload(currentUploadFile);
            }
        }

        @Override
        public void onUploadProgress(long totalSize, long sendSize) {
        }

        @Override
        public void onUploadStateChange(ITask.TaskState state) {
        }
    };

    private synchronized void checkUpload(UploadFile f) {
        // Removes the finished file from the queue and starts the next one, until the queue is
        // empty.
        files.remove(f);
        if (files.size() > 0) {
            uploadYun(files.get(0));
        }
    }
}
