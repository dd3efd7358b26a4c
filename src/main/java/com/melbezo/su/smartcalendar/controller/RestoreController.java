/*
 * Restores notes from a backup whose source is restoreBean.from. For "cos", a JSON file is
 * downloaded from the backup host, then every referenced image is fetched one at a time. For
 * "server", restoreBean.content is parsed as JSON directly. Both paths go through dataListener,
 * fill smartNoteBeanArrayList, save each bean through restore() and report the count to the
 * listener. setListener must be called before start, because listener is used without a null
 * check.
 */
package com.melbezo.su.smartcalendar.controller;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.app.Constant;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.bean.RestoreBean;
import com.melbezo.su.smartcalendar.bean.note.DateBean;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.util.FileUtiles;
import com.melbezo.su.smartcalendar.util.LogHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestoreController implements Constant {
    public static final String FROM_SERVER = "server";
    public static final String FROM_COS = "cos";
    /**
     * Receives progress text, the final success(count, oldSave), and failure only when the backup
     * file download fails.
     */
    private RestoreBackUpListener listener;

    private ArrayList<SmartNoteBean> smartNoteBeanArrayList;
    /**
     * Total number of images queued at the start, used as the denominator of the download
     * percentage.
     */
    private int fileSize = 0;
    /**
     * Counts beans whose restore() returned -2; it is never reset, so it accumulates across
     * restores on the same instance.
     */
    private int oldSave = 0;
    /**
     * Maps each image tag to the text read from its downloaded file; loadImageToBeans reads it.
     */
    private Map<String, String> imageDatas = new HashMap<>();
    /**
     * Queue of image tags still to fetch; the head is always the next download.
     */
    private ArrayList<String> downloadFiles = new ArrayList<>();
    public RestoreBean restoreBean;
    public Context context;

    public RestoreController(Context context, RestoreBean restoreBean) {
        this.context = context;
        this.restoreBean = restoreBean;
    }

    public void setListener(RestoreBackUpListener listener) {
        this.listener = listener;
    }

    public void start() {
        listener.progress(context.getString(R.string.restore_downing));
        if (restoreBean.from.equals(FROM_COS)) {
            // restoreBean.content is used as the file path under the backup directory.
            String url = "https://backup.example/stbackup/" + restoreBean.content;
            YunController.getInstance(context).download(url, new YunController.YunDownloadListener() {
                @Override
                public void success(String path) {
                    // If the downloaded file cannot be read, the error is only logged and no
                    // listener callback follows.
                    try {
                        listener.progress(context.getString(R.string.restore_reading));
                        String data = FileUtiles.readTextFile(new File(path));
                        dataListener.data(data);
                    } catch (IOException e) {
                        LogHelper.logException(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(String message) {
                    listener.failure(-1, message);
                }
            });
        } else if (restoreBean.from.equals(FROM_SERVER)) {
            // Server backups already hold the JSON text, so no download is needed.
            dataListener.data(restoreBean.content);
        }
    }

    public void restoreFromServer(String data) {
        pariseJsonFromServer(data);
        insertDb();
        listener.success(smartNoteBeanArrayList.size(), oldSave);
    }

    /**
     * Missing fields fall back to defaults: Color 1, desktop 0, empty text, ifHide mapped to 1 or
     * 0, and isRing always false. A missing setTime throws JSONException, which ends the whole
     * loop, but the beans already added are kept.
     */
    public void pariseJsonFromServer(String data) {
        smartNoteBeanArrayList = new ArrayList<>();
        try {
            JSONArray jsonObjects = new JSONArray(data);
            for (int i = 0; i < jsonObjects.length(); i++) {
                JSONObject jsonObject = jsonObjects.getJSONObject(i);
                SmartNoteBean smartNoteBean = new SmartNoteBean();
                smartNoteBean.color = jsonObject.optInt("Color", 1);
                smartNoteBean.desktop = jsonObject.optInt("desktop", 0);
                smartNoteBean.isRing = false;
                smartNoteBean.location = jsonObject.optString("location", "");
                smartNoteBean.note = jsonObject.optString("note", "");
                smartNoteBean.ishide = jsonObject.optBoolean("ifHide", false) ? 1 : 0;
                smartNoteBean.uuid = jsonObject.optString("uuid", "");

                String setTime = jsonObject.getString("setTime");
                SimpleDateFormat dateFormat = null;
                // A value containing AM or PM in any case is parsed as a 12-hour time with a
                // marker; anything else is parsed with 24-hour hours. Both patterns use English
                // month names.
                if (setTime.toUpperCase().contains("AM") || setTime.toUpperCase().contains("PM")) {
                    dateFormat = new SimpleDateFormat(
                            "MMM d, yyyy h:m:s aa", Locale.ENGLISH);
                } else {
                    dateFormat = new SimpleDateFormat(
                            "MMM d, yyyy H:m:s", Locale.ENGLISH);
                }
                try {
                    Date date = dateFormat.parse(setTime);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    smartNoteBean.dateBean = new DateBean(calendar);
                } catch (ParseException e) {
                    LogHelper.logException(e);
                    e.printStackTrace();
                }
                smartNoteBeanArrayList.add(smartNoteBean);
            }
        } catch (JSONException e) {
            LogHelper.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Both branches of start end here, either with the downloaded text or with content, and the
     * call is routed again by source.
     */
    private ReadDataListener dataListener = new ReadDataListener() {
        @Override
        public void data(String data) {
            listener.progress("数据解析中");
            if (restoreBean.from.equals(FROM_COS)) {
                restoreFromCos(data);
            } else if (restoreBean.from.equals(FROM_SERVER)) {
                restoreFromServer(data);
            }
        }
    };

    /**
     * Tags are collected in bean order, and a tag used by two beans is queued twice. fileSize is
     * fixed before any download, so the percentage counts down from it.
     */
    public void restoreFromCos(String data) {
        pariseJsonFromCos(data);
        downloadFiles.clear();
        for (SmartNoteBean smartNoteBean : smartNoteBeanArrayList) {
            for (String path : smartNoteBean.imageTags) {
                downloadFiles.add(path);
            }
        }
        fileSize = downloadFiles.size();
        if (downloadFiles.size() > 0)
            downLoadImg(downloadFiles.get(0));
        else
            loadImageToBeans();
    }

    public void pariseJsonFromCos(String data) {
        // Only @Expose fields are read, and any field marked with a @Since above 1.3 is ignored.
        // The cast relies on Gson building an ArrayList for a List type.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                .setVersion(1.3).create();
        Type type = new TypeToken<List<SmartNoteBean>>() {
        }.getType();
        smartNoteBeanArrayList = (ArrayList<SmartNoteBean>) gson
                .fromJson(data, type);
    }

    public void downLoadImg(final String path) {
        // With fileSize 4 and 3 tags left, downnum is 1 and the progress shows 1*100/4 = 25%; the
        // first call shows 0%. fileSize is above zero here because this method only runs after a
        // non-empty queue was built.
        int downnum = fileSize - downloadFiles.size();
        listener.progress(context.getString(R.string.restore_down_image) + (downnum * 100 / fileSize) + "%");
        // Image paths are resolved under the stored user_email and its imgs folder.
        String url = "https://backup.example/stbackup/"
                + SP.getSpString(context, "user_email", "") + "/imgs/" + path;
        YunController.getInstance(context).download(url, new YunController.YunDownloadListener() {
            @Override
            public void success(String s) {
                try {
                    String data = FileUtiles.readTextFile(new File(s));
                    imageDatas.put(path, data);
                    // remove drops the first equal element, which is the head just fetched. The
                    // chain then recurses until the queue is empty and finishes in
                    // loadImageToBeans.
                    downloadFiles.remove(path);
                    if (downloadFiles.size() > 0) {
                        downLoadImg(downloadFiles.get(0));
                    } else {
                        loadImageToBeans();
                    }
                } catch (IOException e) {
                    LogHelper.logException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(String message) {
                // A failed image is skipped, so imageDatas has no entry for it and null is added
                // in its place later.
                downloadFiles.remove(path);
                if (downloadFiles.size() > 0) {
                    downLoadImg(downloadFiles.get(0));
                } else {
                    loadImageToBeans();
                }
            }
        });
    }

    public void loadImageToBeans() {
        listener.progress(context.getString(R.string.restore_save_data));
        for (SmartNoteBean smartNoteBean : smartNoteBeanArrayList) {
            for (String path : smartNoteBean.imageTags) {
                // Adds the downloaded text for each tag in tag order, or null for any tag that
                // failed.
                smartNoteBean.imageFiles.add(imageDatas.get(path));
            }
            // Notes from this source are stored as Base64, so they are decoded in place before
            // saving. Running this twice on the same beans would decode already-plain text.
            byte[] note_byte = Base64.decode(smartNoteBean.note.getBytes(), Base64.DEFAULT);
            smartNoteBean.note = new String(note_byte);
        }
        insertDb();
        listener.success(smartNoteBeanArrayList.size(), oldSave);
    }

    private void insertDb() {
        for (SmartNoteBean smartNoteBean : smartNoteBeanArrayList) {
            // restore() writes the bean; only the -2 result is counted, and other results are not
            // checked.
            if (smartNoteBean.restore()==-2L)
                oldSave++;
        }
    }

    public interface RestoreBackUpListener {
        void progress(String data);

        /**
         * all is the number of parsed beans and error is oldSave.
         */
        void success(int all, int error);

        void failure(int code, String error);
    }

    public interface ReadDataListener {
        void data(String data);
    }

}
