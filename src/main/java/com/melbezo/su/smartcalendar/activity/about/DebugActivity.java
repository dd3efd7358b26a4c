/*
 * Collects a diagnostic snapshot on a worker thread, shows it as text, and uploads it as JSON. The
 * debug button and each toggle of the checkbox run startDebug, which lazily creates one DebugInfo,
 * fills it through debug() and renders it with makeDebugInfo(). The same DebugInfo is then
 * serialized by upload(), so startDebug must run before updateDebug can send anything. The
 * checkbox decides whether note contents are queried, shown and sent, and whether the user must
 * confirm the upload.
 */
package com.melbezo.su.smartcalendar.activity.about;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.gson.Gson;
import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.action.LogAction;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.base.BaseAction;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.bean.DebugBean;
import com.melbezo.su.smartcalendar.database.DbHelper;
import com.melbezo.su.smartcalendar.database.impl.DBFactory;
import com.melbezo.su.smartcalendar.util.LogHelper;
import com.melbezo.su.smartcalendar.util.system.PhoneUtil;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;
import com.melbezo.su.smartcalendar.util.ui.MaterialDialog;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;

import java.util.ArrayList;

@AnnotationView(R.layout.activity_debug)
public class DebugActivity extends BaseFragmentActivity {

    @AnnotationView(R.id.debug_message)
    private EditText messageText;

    @AnnotationView(R.id.debug_info)
    private EditText debugText;

    @AnnotationView(R.id.btn_debug)
    private Button startDebug;

    @AnnotationView(R.id.btn_upload)
    private Button uploadDebug;

    @AnnotationView(R.id.checkBox)
    private CheckBox showNoteCk;

    /**
     * Null until the first startDebug run; updateDebug treats null as "nothing collected yet".
     */
    private DebugInfo debugInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.actionbar_back, getResources().getString(R.string.about_debug));
        startDebug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startDebug only starts a thread, so fixTable runs on the UI thread right after
                // that start, not after collection finishes.
                startDebug();
                DbHelper.fixTable();
            }
        });
        uploadDebug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDebug();
            }
        });

        showNoteCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Re-collecting on each toggle makes the text match the new checkbox state, since
                // both the queries and the note lines depend on it.
                startDebug();
            }
        });
    }

    /**
     * Shows a progress dialog, collects and formats on a new thread, then hands the text back to
     * the UI thread, where the dialog is dismissed.
     */
    public void startDebug() {
        showProgressDialog(getString(R.string.debuging));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The instance is reused on later runs, so its id and anything already appended to
                // extraLog carry over.
                if (debugInfo == null)
                    debugInfo = new DebugInfo();
                debugInfo.debug();
                final String log = debugInfo.makeDebugInfo();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        debugText.setText(log);
                        dismissProgressDialogInThread();
                    }
                });
            }
        }).start();
    }

    /**
     * Three cases: nothing collected shows a prompt; checkbox checked, so note contents are
     * included, asks for confirmation first; otherwise uploads at once.
     */
    public void updateDebug() {
        if (debugInfo == null) {
            showMessage(getString(R.string.click_get_debug));
        } else if (showNoteCk.isChecked()) {
            final MaterialDialog materialDialog = new MaterialDialog(this);
            materialDialog.setTitle(getString(R.string.toast));
            materialDialog.setMessage(getString(R.string.comfire_upload_debug));
            materialDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    materialDialog.dismiss();
                    upload();
                }
            });
            materialDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    materialDialog.dismiss();
                }
            });
            materialDialog.show();
        } else {
            upload();
        }
    }

    /**
     * Copies the user's message into the snapshot and sends Gson's JSON of every DebugInfo field,
     * including ones makeDebugInfo leaves out of the on-screen text.
     */
    public void upload() {
        debugInfo.message = messageText.getText().toString();

        Gson gson = new Gson();
        String debug = gson.toJson(debugInfo);
        LogAction.debug(debug, new BaseAction.ActionSuccessResponse() {
            @Override
            public void success(Object result) {
                // The success callback posts its message to the UI thread, whereas failure calls
                // showMessage straight from the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage(getString(R.string.upload_debug_success));
                    }
                });
            }

            @Override
            public void failure(int statusCode, String message) {
                showMessage(message);
            }
        });


    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    /**
     * Plain string fields so Gson can serialize the snapshot directly. debug() fills them and
     * makeDebugInfo() turns them into display text.
     */
    private class DebugInfo {
        public String id;
        public String message;
        public String email;
        public String userId;
        public String session;
        public String syncVersion;
        public String appVersion;
        public String androidVersion;
        public String channel;
        public String imei;
        public String vendor;
        public String model;
        public String dbVersion;
        public String columns;
        public String dataCount;
        public String oldTime;
        public String movepw;
        public ArrayList<DebugBean> dataInfo;
        public ArrayList<DebugBean> indexInfo;
        public String extraLog;

        public DebugInfo() {
            // Creation time in milliseconds, fixed for the life of this instance.
            id = String.valueOf(System.currentTimeMillis());
            // A fixed value, not read from the database.
            dbVersion = String.valueOf(11);
            extraLog = "";
        }

        /**
         * Each step catches its own exceptions, so one failing source does not stop the others. An
         * exception leaves the rest of that step's fields unset or at their earlier values.
         */
        public void debug() {
            getSpInfo();
            getAppInfo();
            getBuildInfo();
            getDeviceInfo();
            getDbInfo();
        }

        public void getSpInfo() {
            try {
                session = SP.getSpString(DebugActivity.this, "user_session");
                email = SP.getSpString(DebugActivity.this, "user_email");
                userId = SP.getSpString(DebugActivity.this, "user_id");
                // Stored as the text "true" or "false", with false when the preference is missing.
                oldTime = SP.getSpBoolean(DebugActivity.this, "oldtime", false) ? "true" : "false";
                movepw = SP.getSpString(DebugActivity.this, "fingerpassword");
                // -1 is the default when the preference is missing.
                syncVersion = String.valueOf(SP.getSpInt(DebugActivity.this, "SYNC_VERSION", -1));
            } catch (Exception e) {
                LogHelper.logException(e);
                // Messages are appended with no separator, and a null message adds the text
                // "null".
                extraLog += e.getMessage();
            }
        }

        public void getAppInfo() {
            try {
                appVersion = String.valueOf(SystemUtil.getVersionCode(DebugActivity.this));
                channel = SystemUtil.getAndroidManifestMetaData(DebugActivity.this, "UMENG_CHANNEL");
            } catch (Exception e) {
                LogHelper.logException(e);
                extraLog += e.getMessage();
            }
        }

        public void getBuildInfo() {
            try {
                vendor = android.os.Build.MANUFACTURER;
                androidVersion =String.valueOf(Build.VERSION.SDK_INT);
                model = android.os.Build.MODEL;
            } catch (Exception e) {
                LogHelper.logException(e);
                extraLog += e.getMessage();
            }
        }

        public void getDeviceInfo() {
            try {
                imei = PhoneUtil.getIMEI(DebugActivity.this);
            } catch (Exception e) {
                LogHelper.logException(e);
                extraLog += e.getMessage();
            }
        }

        public void getDbInfo() {
            try {
                columns = DBFactory.getQueryDataImpl().debugGetDbColumns();
                dataCount = DBFactory.getQueryDataImpl().debugGetDbNum();
                // Both queries receive the checkbox state read at collection time.
                dataInfo = DBFactory.getQueryDataImpl().debugGetAllData(showNoteCk.isChecked());
                indexInfo = DBFactory.getQueryDataImpl().debugIndexNotes(showNoteCk.isChecked());
            } catch (Exception e) {
                LogHelper.logException(e);
                extraLog += e.getMessage();
            }
        }

        /**
         * Builds one "label:value" line per field, so unset fields print as "null". The session,
         * the password preference and the old-time flag are not shown here but still go into the
         * upload.
         */
        public String makeDebugInfo() {
            StringBuffer debugInfo = new StringBuffer("调试ID:" + id + "\n");
            debugInfo.append("用户邮箱:" + email + "\n");
            debugInfo.append("用户ID:" + userId + "\n");
            // The prefix reads the "autosave" preference at format time: "cloud" when true, "old"
            // otherwise.
            debugInfo.append((SP.getSpBoolean(DebugActivity.this, "autosave", false) ? "云" : "旧") + "同步版本:" + syncVersion + "\n");
            debugInfo.append("APP版本:" + appVersion + "\n");
            debugInfo.append("Android版本:" + androidVersion + "\n");
            debugInfo.append("渠道:" + channel + "\n");
            debugInfo.append("IMEI:" + imei + "\n");
            debugInfo.append("数据库版本:" + dbVersion + "\n");
            debugInfo.append("数据库字段:" + columns + "\n");
            debugInfo.append("数据数量:" + dataCount + "\n");
            debugInfo.append("额外信息:" + extraLog + "\n");
            // A null or empty list gives a single "no notes" line instead of the list.
            if (dataInfo != null && dataInfo.size() > 0) {
                debugInfo.append("备忘录列表:" + "\n");
                for (DebugBean debugBean : dataInfo) {
                    // Content is added only when the checkbox is checked at format time, and each
                    // entry ends in a blank line.
                    debugInfo.append("备忘录ID:" + debugBean.id + " 状态:" + getStatus(debugBean.deleted) + (showNoteCk.isChecked() ? " 内容:" + debugBean.note : "") + "\n\n");
                }
            } else {
                debugInfo.append("没有任何备忘信息" + "\n");
            }
            return debugInfo.toString();
        }

        /**
         * Maps a note's deleted code to a label: 0 normal, 1 permanently deleted, 2 recycle bin, 3
         * archived. Any other code, such as 5, gives "unknown status5".
         */
        public String getStatus(int code) {
            String statusText = null;
            switch (code) {
                case 0:
                    statusText = "正常";
                    break;
                case 1:
                    statusText = "彻底删除";
                    break;
                case 2:
                    statusText = "回收站";
                    break;
                case 3:
                    statusText = "归档";
                    break;
                default:
                    statusText = "未知状态" + code;
                    break;
            }
            return statusText;
        }
    }
}
