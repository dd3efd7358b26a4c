/*
 * Applies a server sync result to local notes in stages that must run in order. sync() parses each
 * entry on a new background thread into the shared note list and queues the image tags those notes
 * need. downLoadImg() drains that queue one download at a time, with each callback starting the
 * next. save() then attaches image text, decodes note bodies and writes or deletes each note, and
 * clear() records the sync version and refreshes the list. The queue, image map and note list are
 * instance fields that are never reset, so one instance serves one sync run.
 */
package com.melbezo.su.smartcalendar.account.sync;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melbezo.su.smartcalendar.app.MyApplication;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.controller.YunController;
import com.melbezo.su.smartcalendar.util.FileUtiles;
import com.melbezo.su.smartcalendar.util.LogHelper;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ServerSyncAction {

    public static Gson gson = new Gson();

    private SyncDataBean syncDataBean;

    /**
     * Queue of image tags still to fetch. The head is the one in flight, and either download
     * callback removes it before starting the next.
     */
    private ArrayList<String> downloadFiles = new ArrayList<>();
    //所有下载下来的图片信息
    private Map<String, String> imageDatas = new HashMap<>();
    //所有下载下来的同步数据信息
    private ArrayList<SmartNoteBean> smartNoteBeanArrayList = new ArrayList<>();

    public ServerSyncAction(SyncDataBean syncDataBean) {
        this.syncDataBean = syncDataBean;
    }

    /**
     * Returns at once because the work runs on a new thread. With no images, save() runs on that
     * thread; otherwise the later steps run on whichever thread delivers the download callbacks.
     */
    public void sync() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                LogHelper.Log_I("ixdatro_sync","开始下载同步信息"+Thread.currentThread().getName());
                // Status 0 with non-empty data is a note to store locally. Status 1 is a deletion
                // that carries only nid and uuid. Any other status, and status 0 with empty data,
                // is skipped.
                for (AppSyncBean appSyncBean : syncDataBean.sync) {
                    //此次同步需要从云端下载的信息
                    if (appSyncBean.status == 0
                            && !StringUtil.isEmpty(appSyncBean.data)) {
                        SmartNoteBean smartNoteBean = getGson().fromJson(appSyncBean.data, SmartNoteBean.class);
                        if (smartNoteBean.imageTags != null) {
                            for (String tag : smartNoteBean.imageTags) {
                                // Tags are queued without de-duplication, so a tag shared by two
                                // notes is downloaded twice and its map entry is written twice
                                // under the same key.
                                downloadFiles.add(tag);
                            }
                        }
                        smartNoteBeanArrayList.add(smartNoteBean);
                        //此次同步需要从本地删除的信息
                    } else if (appSyncBean.status == 1) {
                        SmartNoteBean smartNoteBean = new SmartNoteBean();
                        // Setting deleted to 1 routes this bean to syncDelete() in save() and
                        // makes it skip image and Base64 handling.
                        smartNoteBean.deleted = 1;
                        smartNoteBean.nid = appSyncBean.nid;
                        smartNoteBean.uuid = appSyncBean.uuid;
                        smartNoteBeanArrayList.add(smartNoteBean);
                    }
                }

                LogHelper.Log_I("ixdatro_sync","开始处理同步信息"+Thread.currentThread().getName());
                // Only the first download is started here; each callback in downLoadImg()
                // continues the chain.
                if (downloadFiles.size() > 0) {
                    downLoadImg(downloadFiles.get(0));
                } else {
                    save();
                }
            }
        }).start();
    }

    /**
     * 下载一张同步图片，完成后继续下载下一张，全部处理完后保存
     */
    public void downLoadImg(final String path) {
        // The URL is built from the saved user email and the tag, used as path segments.
        String url = "https://backup.memo-app.example/stbackup/"
                + SP.getSpString(MyApplication.getContext(), "user_email", "") + "/imgs/" + path;
        YunController.getInstance(MyApplication.getContext()).download(url, new YunController.YunDownloadListener() {
            @Override
            public void success(String filePath) {
                try {
                    LogHelper.Log_I("ixdatro_sync","同步信息图片下载成功:" + filePath);
                    // The downloaded file is read as text and stored under its tag, so save() can
                    // match it back to each note's imageTags.
                    String imageData = FileUtiles.readTextFile(new File(filePath));
                    imageDatas.put(path, imageData);

                    // Removing the tag before recursing is what advances the queue. remove(Object)
                    // drops only the first matching entry.
                    downloadFiles.remove(path);
                    if (downloadFiles.size() > 0) {
                        downLoadImg(downloadFiles.get(0));
                    } else {
                        save();
                    }
                } catch (IOException e) {
                    LogHelper.logException(e);
                    e.printStackTrace();
                    // A read failure is handled like a download failure: the tag is dropped and
                    // the chain still reaches save().
                    failure(e.getMessage());
                }
            }

            @Override
            public void failure(String error) {
                // Failures do not stop the run. The tag gets no map entry, and the next download
                // or save() follows.
                downloadFiles.remove(path);
                if (downloadFiles.size() > 0) {
                    downLoadImg(downloadFiles.get(0));
                } else {
                    save();
                }
            }
        });
    }

    /**
     * Runs once every queued download has succeeded or failed. The first pass prepares every
     * non-deleted note and the second writes or deletes it, so nothing is stored until all notes
     * are prepared.
     */
    public void save() {
        LogHelper.Log_I("ixdatro_sync","开始保存同步信息"+Thread.currentThread().getName());
        Iterator<SmartNoteBean> smartNoteBeanIterator = smartNoteBeanArrayList.iterator();
        while (smartNoteBeanIterator.hasNext()) {
            SmartNoteBean smartNoteBean = smartNoteBeanIterator.next();
            if (smartNoteBean.deleted != 1) {
                if (smartNoteBean.imageTags != null) {
                    for (String path : smartNoteBean.imageTags) {
                        // A tag whose download failed has no map entry, so get() adds null for it
                        // here.
                        smartNoteBean.imageFiles.add(imageDatas.get(path));
                    }
                }
                // Note bodies arrive Base64-encoded. The bytes and the decoded string both use the
                // platform default charset.
                smartNoteBean.note = new String(Base64.decode(smartNoteBean.note.getBytes(), Base64.DEFAULT));
            }
        }

        //需要保存或者删除的云端文件
        Iterator<SmartNoteBean> smartNoteIterator = smartNoteBeanArrayList.iterator();
        while (smartNoteIterator.hasNext()) {
            SmartNoteBean smartNoteBean = smartNoteIterator.next();
            if (smartNoteBean.deleted == 1) {
                LogHelper.Log_I("ixdatro_sync","删除一条本地信息"+Thread.currentThread().getName());
                smartNoteBean.syncDelete();
            } else {
                LogHelper.Log_I("ixdatro_sync","插入一条本地信息"+Thread.currentThread().getName());
                smartNoteBean.syncSave();
            }
        }

        // clear() runs last, so the version is recorded only after every note has been applied.
        clear();
    }

    public void clear() {
        //将版本标志写入
        saveVersion();
        //清空上传的省略信息
        AppProviderUtil.clear();
        LogHelper.Log_W("ixdatro_sync",
                "同步完成,同步版本:" + syncDataBean.version + " thread:" + Thread.currentThread().getName());

        //同步刷新界面
        AppSyncUtil.refreshMemoList(syncDataBean.success);
    }

    /**
     * If the server data never set a version, this stores SyncDataBean's default of -1.
     */
    private void saveVersion() {
        SP.saveSpInt(MyApplication.getContext(), "SYNC_VERSION", syncDataBean.version);
    }

    private Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()//不导出实体中没有用@Expose注解的属性
                    .setVersion(1.3)
                    .create();
        }
        return gson;
    }
}
