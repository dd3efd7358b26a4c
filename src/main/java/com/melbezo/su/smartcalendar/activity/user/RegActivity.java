/*
 * Creates an email account: the register button validates the form, shows a progress dialog and
 * calls UserAction.register. Success asks AppManager to finish LoginActivity, logs the sign-up and
 * closes this screen. Failure codes pass through MyHandler to handleMessage, which dismisses the
 * dialog and picks a toast.
 */
package com.melbezo.su.smartcalendar.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.action.LogAction;
import com.melbezo.su.smartcalendar.action.UserAction;
import com.melbezo.su.smartcalendar.app.AppManager;
import com.melbezo.su.smartcalendar.app.ErrorInfo;
import com.melbezo.su.smartcalendar.base.BaseAction;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.lang.ref.WeakReference;

@AnnotationView(R.layout.activity_reg)
public class RegActivity extends BaseFragmentActivity {

    @AnnotationView(R.id.username)
    private EditText usernameEt;
    @AnnotationView(R.id.email)
    private EditText emailEt;
    @AnnotationView(R.id.password)
    private EditText passwordEt;
    @AnnotationView(R.id.reguser)
    private Button regBtn;

    private MyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new MyHandler(this);

        initActionBar(R.layout.actionbar_back, getString(R.string.ab_reg_title));
        regBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameEt.getText().toString();
                String email = emailEt.getText().toString();
                String password = passwordEt.getText().toString();
                // Checks stop at the first failure, in this order: all three fields non-empty,
                // username at most 16 characters, email format, then password length. A
                // 6-character password gets the short message and a 61-character one the long
                // message, while 7 to 60 characters passes.
                if (StringUtil.isEmpty(username) || StringUtil.isEmpty(password) || StringUtil.isEmpty(email)) {
                    SystemUtil.toastMessage(RegActivity.this, getString(R.string.reg_check_info));
                    return;
                }
                if (username.length() > 16) {
                    SystemUtil.toastMessage(RegActivity.this, getString(R.string.reg_check_name_length));
                    return;
                }
                // 检验邮箱
                if (!StringUtil.checkEmail(email)) {
                    SystemUtil.toastMessage(RegActivity.this, getString(R.string.reg_check_email));
                    return;
                }
                if (password.length() < 7) {
                    SystemUtil.toastMessage(RegActivity.this, getString(R.string.reg_check_pwd_short));
                    return;
                }
                if (password.length() > 60) {
                    SystemUtil.toastMessage(RegActivity.this, getString(R.string.reg_check_pwd_long));
                    return;
                }
                // Shown only after every check passes, so the early returns never leave a dialog
                // open.
                showProgressDialogInThread(getString(R.string.reg_reging));
                regUser(username, email, password);
            }
        });
    }

    // 注册用户
    private void regUser(String username, final String email, String password) {
        UserAction.register(this, username, email, password, new BaseAction.ActionSuccessResponse() {
            @Override
            public void success(Object response) {
                dismissProgressDialogInThread();
                SystemUtil.toastMessage(RegActivity.this, getString(R.string.reg_success));
                AppManager.getAppManager().finishActivity(LoginActivity.class);
                // Logs a reg_user event with the email after LoginActivity has been told to
                // finish.
                LogAction.log(RegActivity.this, "reg_user", "注册账号:" + email);
                finish();
            }

            @Override
            public void failure(int code, String info) {
                // The code goes to handler, and handleMessage turns it into a toast on the main
                // thread.
                SystemUtil.sendMessage(handler, code);
            }
        });
    }

    /**
     * Always dismisses the dialog first, and unlisted codes close it without a message. Unlike
     * LoginActivity, no fields are cleared here.
     */
    public void handleMessage(Message msg) {
        dismissProgressDialogInThread();
        switch (msg.what) {
            case ErrorInfo.API_REQUEST_ERROR:
                SystemUtil.toastMessage(this, getString(R.string.network_error));
                break;
            case ErrorInfo.API_DATA_ERROR:
                SystemUtil.toastMessage(this, getString(R.string.data_error));
                break;
            case ErrorInfo.API_SERVER_ERROR:
                SystemUtil.toastMessage(this, getString(R.string.server_error));
                break;
            case ErrorInfo.ERROR_USER_REG_EMPTY_EMAIL:
                SystemUtil.toastMessage(this, getString(R.string.reg_check_email_empty));
                break;
            case ErrorInfo.ERROR_USER_REG_EMPTY_PASSWORD:
                SystemUtil.toastMessage(this, getString(R.string.reg_check_password_empty));
                break;
            case ErrorInfo.ERROR_USER_REG_USERNAME_EXIT:
                SystemUtil.toastMessage(this, getString(R.string.reg_user_exits));
                break;
        }
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    /**
     * Back also closes any progress dialog still showing for a pending request.
     */
    @Override
    protected void onPressBack() {
        super.onPressBack();
        dismissProgressDialog();
    }

    /**
     * Weak reference, so a message arriving after the activity is collected is ignored.
     */
    static class MyHandler extends Handler {
        WeakReference<RegActivity> mActivity;

        public MyHandler(RegActivity activity) {
            mActivity = new WeakReference<RegActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegActivity activity = mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

}
