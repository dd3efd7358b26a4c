/*
 * Runs the cloud backup screen, where the user can list backups, create one, delete one and
 * restore from one. onCreate wires the backup button and the adapter's delete and recover
 * callbacks, then loads the list through getList. onResume calls getSign(null), which fetches the
 * sign, caches it in a field and passes it to YunController together with the stored user email.
 * Creating a backup fetches the sign through getSign if needed, while restoring only checks the
 * cached field. Callbacks from YunAction and the controllers reach the UI through runOnUiThread
 * and the InThread dialog helpers, and their progress text goes into the shared progress dialog
 * mDialog.
 */
package com.melbezo.su.smartcalendar.activity.back;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.action.LogAction;
import com.melbezo.su.smartcalendar.action.UserAction;
import com.melbezo.su.smartcalendar.action.YunAction;
import com.melbezo.su.smartcalendar.activity.user.LoginActivity;
import com.melbezo.su.smartcalendar.adapter.BackupAdapter;
import com.melbezo.su.smartcalendar.app.ErrorInfo;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.base.BaseAction;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.bean.BackupDataBean;
import com.melbezo.su.smartcalendar.bean.RestoreBean;
import com.melbezo.su.smartcalendar.controller.BackupController;
import com.melbezo.su.smartcalendar.controller.RestoreController;
import com.melbezo.su.smartcalendar.controller.YunController;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.util.ArrayList;

@AnnotationView(R.layout.activity_backup)
public class BackupActivity extends BaseFragmentActivity {
    /**
     * Callback for getSign: success gets the sign, whether it was cached or just fetched, and
     * failure is called when the fetch fails.
     */
    public interface SignListener {
        void success(String sign);

        void failure();
    }

    @AnnotationView(R.id.yunlist)
    private RecyclerView recyclerView;
    @AnnotationView(R.id.btn_yun)
    private Button btnYunBack;
    private BackupAdapter adapter;
    private ArrayList<BackupDataBean> dataBeanArrayList = new ArrayList<>();
    /**
     * Cached sign; while it is empty, getSign asks the server for one and recoverData refuses to
     * restore.
     */
    private String sign = "";
    /**
     * Set from the latest list response; while true, the backup button only shows yunMessage and
     * never starts a backup.
     */
    private boolean yunLimit = false;
    private String yunMessage = "";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        initActionBar(R.layout.actionbar_back, getString(R.string.ab_backup_title));

        // Checks are ordered: a user who is not logged in is offered the login screen, a logged-in
        // user under the limit sees the server's message, and only otherwise does a backup start.
        btnYunBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserAction.isLogin(getApplicationContext())) {
                    if (yunLimit) {
                        showMessage(yunMessage);
                    } else {
                        makeBackup();
                    }
                } else {
                    showMessage(getString(R.string.backup_should_login), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(BackupActivity.this, LoginActivity.class));
                        }
                    });
                }
            }
        });

        adapter = new BackupAdapter(dataBeanArrayList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        getList();

        // Both delete and recover first show a confirmation dialog, so no network call happens
        // until the user accepts.
        adapter.setListener(new BackupAdapter.BackUpDataControlListener() {
            @Override
            public void delete(final BackupDataBean bean) {
                removeBackupData(bean);
            }

            @Override
            public void recover(BackupDataBean bean) {
                downBackupData(bean);
            }
        });
        YunController.getInstance(this);
        checkINTERNET();
        checkWRITE();
    }

    /**
     * A cached sign is handed back at once with no dialog; otherwise a progress dialog is shown
     * and YunAction.sign is called. On success the sign is cached, given to the listener, and
     * pushed into YunController with the stored user email before the dialog is dismissed. The
     * listener may be null, as it is when called from onResume.
     */
    private void getSign(final SignListener listener) {
        if (!StringUtil.isEmpty(sign)) {
            if (listener != null) {
                listener.success(sign);
            }
        } else {
            showProgressDialog(getString(R.string.backup_authing));
            YunAction.sign(this, new BaseAction.ActionSuccessResponse<String>() {
                @Override
                public void success(String object) {
                    sign = object;
                    if (listener != null) {
                        listener.success(sign);
                    }
                    YunController.getInstance(getApplicationContext()).setUsername(SP.getSpString(getApplicationContext(), "user_email"));
                    YunController.getInstance(getApplicationContext()).setSign(sign);
                    dismissProgressDialogInThread();
                }

                @Override
                public void failure(int code, String message) {
                    dismissProgressDialogInThread();
                    if (listener != null) {
                        listener.failure();
                    }
                    // A session-out code logs the user out through UserAction.exit instead of
                    // showing the server message.
                    if (code == ErrorInfo.ERROR_SESSION_OUT) {
                        UserAction.exit(getApplicationContext());
                    } else {
                        SystemUtil.toastMessage(BackupActivity.this, message);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prefetches the sign each time the screen returns to the front, for example after the
        // user logs in from the button's prompt, so a later restore finds it cached.
        getSign(null);
    }

    /**
     * On success the whole list is replaced with the server's list, and the limit flag and message
     * are updated for the backup button; if the limit is set, the message pops up right after the
     * refresh. On failure only a toast is shown and the old list stays.
     */
    private void getList() {
        YunAction.getBackupList(this, new YunAction.YunListResponse() {
            @Override
            public void success(final ArrayList<BackupDataBean> list, boolean limit, String msg) {
                // This callback may arrive off the UI thread, so the adapter's list is refilled
                // and the adapter notified on the UI thread below.
                yunMessage = msg;
                yunLimit = limit;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is emptied and refilled in place because the adapter was built
                        // with this same ArrayList object.
                        dataBeanArrayList.clear();
                        for (BackupDataBean backupDataBean : list) {
                            dataBeanArrayList.add(backupDataBean);
                        }
                        adapter.notifyDataSetChanged();
                        if (yunLimit) {
                            showMessage(yunMessage);
                        }
                    }
                });
            }

            @Override
            public void failure(int code, String message) {
                SystemUtil.toastMessage(BackupActivity.this, message);
            }
        });
    }

    /**
     * The restore starts only after confirmation, and the log entry appends the backup id to the
     * restore text.
     */
    private void downBackupData(final BackupDataBean bean) {
        showMessage(getString(R.string.backup_confirm_restore), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recoverData(bean);
                LogAction.log(BackupActivity.this, "back_note", getString(R.string.backup_restore_back) + bean.id);
            }
        });
    }

    /**
     * After confirmation the backup is deleted by id, and on success the list is reloaded on the
     * UI thread so the removed entry disappears.
     */
    private void removeBackupData(final BackupDataBean bean) {
        showMessage(getString(R.string.backup_confirm_delete), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YunAction.delete(BackupActivity.this, bean.id, new BaseAction.ActionSuccessResponse() {
                    @Override
                    public void success(Object object) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getList();
                                SystemUtil.toastMessage(BackupActivity.this, getString(R.string.delete_success));
                                LogAction.log(BackupActivity.this, "back_note", "删除云备份" + bean.id);
                            }
                        });
                    }

                    @Override
                    public void failure(int code, String message) {
                        SystemUtil.toastMessage(BackupActivity.this, message);
                    }
                });
            }
        });
    }

    /**
     * Only the cached sign is checked here and none is fetched, so if the prefetch from onResume
     * has not succeeded, an auth error toast is shown. On success the progress dialog stays open,
     * and the RestoreController listener in restoreData dismisses it.
     */
    private void recoverData(final BackupDataBean bean) {
        if (!StringUtil.isEmpty(sign)) {
            showProgressDialogInThread(getString(R.string.backup_restoring));
            YunAction.restore(this, bean.id, new BaseAction.ActionSuccessResponse<RestoreBean>() {
                @Override
                public void success(RestoreBean restoreBean) {
                    restoreData(restoreBean);
                }

                @Override
                public void failure(int code, String message) {
                    dismissProgressDialogInThread();
                    SystemUtil.toastMessage(BackupActivity.this, message);
                }
            });
        } else {
            SystemUtil.toastMessage(BackupActivity.this, getString(R.string.backup_auth_error));
        }
    }

    /**
     * Progress messages from RestoreController replace the text of the open progress dialog.
     * Success shows the restored file count and the oldSave count as the two format arguments of
     * the success string, and failure shows the controller's message. setListener is called before
     * start().
     */
    private void restoreData(RestoreBean bean) {
        RestoreController restoreController = new RestoreController(this, bean);
        restoreController.setListener(new RestoreController.RestoreBackUpListener() {
            @Override
            public void progress(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mDialog can be null when no progress dialog is showing, so the message
                        // is set only if one exists.
                        if (mDialog != null) {
                            mDialog.setMessage(msg);
                        }
                    }
                });
            }

            @Override
            public void success(final int fileSize, final int oldSave) {
                dismissProgressDialogInThread();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage(getString(R.string.backup_restore_success, fileSize, oldSave));
                    }
                });
            }

            @Override
            public void failure(int code, final String message) {
                dismissProgressDialogInThread();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage(message);
                    }
                });
            }

        });
        restoreController.start();
    }

    /**
     * Gets a sign first, then passes the user email and sign to YunController and runs a
     * BackupController. Its progress updates the dialog, and on success the dialog is dismissed,
     * the list is reloaded and the backup size is shown.
     */
    private void makeBackup() {
        getSign(new SignListener() {
            @Override
            public void success(final String sign) {
                YunController.getInstance(getApplicationContext()).setUsername(SP.getSpString(getApplicationContext(), "user_email"));
                YunController.getInstance(getApplicationContext()).setSign(sign);
                BackupController controller = new BackupController(BackupActivity.this);
                controller.setListener(new BackupController.BackupListener() {
                    @Override
                    public void success(final int size) {
                        dismissProgressDialogInThread();
                        // Reloading the list makes the new backup appear and also refreshes
                        // yunLimit and yunMessage.
                        getList();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMessage(getString(R.string.backup_success, size));
                                LogAction.log(BackupActivity.this, "back_note", "新建云备份");
                            }
                        });
                        LogAction.log(BackupActivity.this, "back_note", "");
                    }

                    @Override
                    public void failure(final String msg) {
                        dismissProgressDialogInThread();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMessage(msg);
                            }
                        });
                    }

                    @Override
                    public void progress(final String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mDialog != null) {
                                    mDialog.setMessage(msg);
                                }
                            }
                        });
                    }
                });
                // The progress dialog is shown just before backUp starts, so progress messages
                // have a dialog to update.
                showProgressDialogInThread(getString(R.string.backup_backing));
                controller.backUp();
            }

            @Override
            public void failure() {
                dismissProgressDialogInThread();
                showMessage(getString(R.string.backup_auth_geterror));
            }
        });
    }

    /**
     * The left action bar button closes the screen.
     */
    @Override
    public void onLeftClick() {
        super.onLeftClick();
        finish();
    }

}
