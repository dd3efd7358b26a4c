/*
 * Backs up every note with deleted 0 or 3 to cloud storage, then registers the backup with the
 * backend. On a worker thread, backUp loads the notes with their ring data, Base64-encodes each
 * note's text, serialises the list to JSON and uploads it under a random file name. Image entries
 * are then uploaded one at a time, each started from a Handler message after the previous callback
 * arrives. Once the queue is empty, YunAction.uploadBackup receives the file name, note count,
 * credited size and image list. All progress, success and failure reach the single BackupListener,
 * and the size counters and file lists live in instance fields shared by these steps.
 */
package com.melbezo.su.smartcalendar.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.action.YunAction;
import com.melbezo.su.smartcalendar.app.Constant;
import com.melbezo.su.smartcalendar.base.BaseAction;
import com.melbezo.su.smartcalendar.bean.UploadFile;
import com.melbezo.su.smartcalendar.bean.note.RingBean;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.database.impl.DBFactory;
import com.melbezo.su.smartcalendar.util.FileUtiles;
import com.melbezo.su.smartcalendar.util.LogHelper;
import com.melbezo.su.smartcalendar.util.MD5Util;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class BackupController implements Constant {
    /**
     * Queue of image entries still to send; the head is uploaded next and removed when its
     * callback arrives.
     */
    private ArrayList<UploadFile> files = new ArrayList<>(); //待上传的图片文件
    /**
     * Every image entry. Unlike files, nothing is removed from it, so requestBackUp can report the
     * whole list.
     */
    private ArrayList<UploadFile> tmpFiles = new ArrayList<>(); //全部图片文件，上传完成后提交给后台
    /**
     * Remote name "<username>/<random UUID>.st", set in uploadFiles and sent to the backend in
     * requestBackUp.
     */
    private String filename;

    public interface BackupListener {
        void success(int size);

        void failure(String msg);

        void progress(String msg);
    }

    private Context context;
    private BackupListener listener;
    private ArrayList<SmartNoteBean> ixdatroList = new ArrayList<>();
    /**
     * Size credited to the backup: the full length on success, 20% of it on error -4018. It is
     * reported to the backend and to success() divided by 1024.
     */
    private long fileSize = 0;
    /**
     * Denominator for the progress percentage: the JSON string's length plus the length of each
     * imageFiles string.
     */
    private long totalSize = 0;
    private long uploadSize = 0;

    public BackupController(Context context) {
        this.context = context;
    }

    public void setListener(BackupListener listener) {
        this.listener = listener;
    }

    /**
     * Listener callbacks come from this worker thread and from the upload callbacks. On empty data
     * listener.failure is called without a null check, so setListener must come first.
     */
    public void backUp() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //上传之前现将所有文件都获取到
                showMessage(context.getString(R.string.backup_loading_data));
                ixdatroList = getDbList();
                if (ixdatroList == null || ixdatroList.size() == 0) {
                    listener.failure(context.getString(R.string.backup_no_data));
                } else {
                    uploadFiles();
                }
            }
        });
        thread.start();
    }

    private void uploadFiles() {
        showMessage(context.getString(R.string.backup_check_data));

        //json数据转换
        String backupData = getJson(ixdatroList);
        // For user "u1" this gives "u1/<uuid>.st", which is uploaded to "/stbackup/u1/<uuid>.st".
        filename = YunController.getInstance(context).username + "/" + UUID.randomUUID() + ".st";
        String path = "/stbackup/" + filename;
        UploadFile uploadFile = new UploadFile(path, backupData);
        totalSize += backupData.length() * 1;

        //获取图片
        for (SmartNoteBean bean : ixdatroList) {
            // imageFiles and imageTags are parallel lists: tag i is the MD5 of path i plus ".img",
            // added in getDbList. The image goes to "/stbackup/<user>/imgs/<tag>".
            for (int i = 0; i < bean.imageFiles.size(); i++) {
                String imgPath = "/stbackup/" + YunController.getInstance(context).username
                        + "/imgs/" + bean.imageTags.get(i);
                totalSize += bean.imageFiles.get(i).length() * 1;
                UploadFile upload = new UploadFile(imgPath, bean.imageFiles.get(i));
                // The same UploadFile object goes into both lists, so removing it from files
                // leaves it in tmpFiles.
                files.add(upload);
                upload.setSize(bean.imageFiles.get(i).length());
                tmpFiles.add(upload);
            }
        }

        showMessage(context.getString(R.string.backup_upload_yun));
        // The JSON goes first; image uploads begin only after its callback reaches checkUpload.
        uploadYun(uploadFile);
    }

    private UploadFile currentUploadFile;

    /**
     * Every upload reuses one temp file, which is deleted and rewritten with getData() as text.
     * The one-at-a-time chain keeps two uploads from sharing it.
     */
    private void uploadYun(UploadFile uploadFile) {
        // Upload callbacks do not say which file finished, so checkUpload credits whatever this
        // field holds.
        currentUploadFile = uploadFile;

        File file = new File(Constant.StorageLocation_ROOT + "/tmpuplpad.data");
        File fileDir = new File(Constant.StorageLocation_ROOT);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }

        try {
            FileUtiles.writeTextFile(file, uploadFile.getData());
            // Uploads the temp file to the "smartmemobackup" bucket at the entry's remote path.
            FileUploadTask task = new FileUploadTask("smartmemobackup",
                    file.getAbsolutePath(), uploadFile.getName(), "", mIUploadTaskListener);
            YunController.getInstance(context).upload(task);
        } catch (IOException e) {
            LogHelper.logException(e);
            e.printStackTrace();
            if (listener != null) {
                listener.failure(context.getString(R.string.system_error) + e.getMessage());
            }
        }
    }

    private IUploadTaskListener mIUploadTaskListener = new IUploadTaskListener() {
        @Override
        public void onUploadSucceed(FileInfo fileInfo) {
            checkUpload(currentUploadFile, true);
        }

        @Override
        public void onUploadFailed(int i, String s) {
            // Error -4018 is counted as a partial upload and the chain continues. Any other code
            // reports failure and stops the backup.
            if (i == -4018) {
                checkUpload(currentUploadFile, false);
            } else {
                if (listener != null) {
                    listener.failure(s);
                }
            }
        }

        @Override
        public void onUploadProgress(long l, long l1) {

        }

        @Override
        public void onUploadStateChange(ITask.TaskState taskState) {

        }
    };
    /**
     * Built with no Looper argument, this Handler binds to the thread that created the controller,
     * so that thread needs a Looper. Message 1 uploads the head of files.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //上传下一个文件
                uploadYun(files.get(0));
            }
        }
    };

    private void checkUpload(UploadFile uploadFile, boolean b) {
        // The logged size is 0 when b is false, though uploadSize below still adds the full
        // length.
        LogHelper.Log_E("ixdatro_yun", "云文件上传成功:" + uploadFile.getName() + " size:" + (b ? uploadFile.getData().length() : 0));
        uploadSize += uploadFile.getData().length() * 1;
        // Long integer percentage: uploadSize 300 with totalSize 1200 shows 25%.
        showMessage(context.getString(R.string.backup_uploading) + (int) (uploadSize * 100 / totalSize) + "%");
        if (b) {
            fileSize += uploadFile.getData().length() * 1;
        } else {
            // Compound assignment truncates the sum back to long: fileSize 100 plus length 57 at
            // 0.2 gives 111.
            fileSize += uploadFile.getData().length() * 0.2;
        }
        // The JSON entry was never in files, so removing it changes nothing. With no images, the
        // first call goes straight to requestBackUp.
        files.remove(uploadFile);

        //判断是否还有未上传成功的文件
        if (files.size() > 0) {
            // The next upload starts from the handler thread rather than inside the upload
            // callback.
            SystemUtil.sendMessage(handler, 1);
        } else {
            requestBackUp();
        }
    }

    private void requestBackUp() {
        //上传完成，准备通知后台
        YunAction.uploadBackup(context, filename, ixdatroList.size(), fileSize, tmpFiles,
                new BaseAction.ActionSuccessResponse() {
                    @Override
                    public void success(Object object) {
                        if (listener != null) {
                            // Reports the credited size in whole KB: 5120 becomes 5.
                            listener.success((int) (fileSize / 1024));
                        }
                    }

                    @Override
                    public void failure(int code, String error) {
                        if (listener != null) {
                            listener.failure(error + " code:" + code);
                        }
                    }
                });
    }

    /**
     * 获取数据库中的数据
     */
    private static ArrayList<SmartNoteBean> getDbList() {
        // Only notes whose deleted column is 0 or 3 are backed up.
        ArrayList<SmartNoteBean> tmp = DBFactory.getQueryDataImpl().queryNotes(true, "deleted = 0 or deleted = 3");
        if (tmp != null) {
            for (SmartNoteBean bean : tmp) {
                //加入提醒信息
                RingBean ringBean = DBFactory.getQueryDataImpl().queryRingBean(bean.id);
                if (ringBean != null) {
                    bean.ringBean = ringBean;
                    bean.isRing = true;
                } else {
                    bean.isRing = false;
                }
                // Tags are appended after any tags already in the list, in imageFiles order.
                for (String imageBash : bean.imageFiles) {
                    String imgTag = MD5Util.MD5(imageBash) + ".img";
                    bean.imageTags.add(imgTag);
                }

                //日记内容 Base64 编码
                bean.note = Base64.encodeToString(bean.note.getBytes(), Base64.DEFAULT);
            }
        }
        return tmp;
    }

    private static String getJson(ArrayList<SmartNoteBean> list) {
        // Only @Expose fields are written, and fields whose @Since or @Until marks exclude version
        // 1.3 are dropped.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .setVersion(1.3)
                .create();
        return gson.toJson(list);
    }

    private void showMessage(String string) {
        if (listener != null) {
            listener.progress(string);
        }
    }

}
