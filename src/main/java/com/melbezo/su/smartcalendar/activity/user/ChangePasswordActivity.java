/*
 * Changes the password after checking the input locally: both fields must be filled, and the new
 * password must be at least seven characters. A valid request goes to UserAction. On success a
 * dialog appears whose button closes the screen. On failure the code and message text go to
 * handleMessage through a weakly held MyHandler.
 */
package com.melbezo.su.smartcalendar.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.action.LogAction;
import com.melbezo.su.smartcalendar.action.UserAction;
import com.melbezo.su.smartcalendar.app.ErrorInfo;
import com.melbezo.su.smartcalendar.base.BaseAction;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.lang.ref.WeakReference;

/**
 * 修改密码
 */
@AnnotationView(R.layout.activity_changepwd)
public class ChangePasswordActivity extends BaseFragmentActivity {
	@AnnotationView(R.id.oldpwd)
	private EditText oldPwd;
	@AnnotationView(R.id.newpwd)
	private EditText newPwd;
	private MyHandler myHandler;

	static class MyHandler extends Handler {
		WeakReference<ChangePasswordActivity> mActivity;

		public MyHandler(ChangePasswordActivity fragment) {
			mActivity = new WeakReference<ChangePasswordActivity>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mActivity.get().handleMessage(msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myHandler = new MyHandler(this);
		initActionBar(R.layout.actionbar_back, getString(R.string.ab_changePwd_title));
	}
	// 点击确定
	public void clickOk(View v) {
		String oldPass = oldPwd.getText().toString();
		String newPass = newPwd.getText().toString();
		// 信息检查
		if (StringUtil.isEmpty(oldPass)
				|| StringUtil.isEmpty(newPass)) {
			SystemUtil.toastMessage(this, getString(R.string.pwd_check_password_empty));
			return;
		}
		// A six-character password stops here; seven is the shortest accepted.
		if(newPass.length()<7){
			SystemUtil.toastMessage(this, getString(R.string.pwd_check_password_length));
			return;
		}

		closeKeyBoard();
		UserAction.changePassword(
				ChangePasswordActivity.this,
				oldPass,
				newPass, new BaseAction.ActionSuccessResponse() {

					@Override
					public void success(Object object) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showMessage(getString(R.string.pwd_edit_success), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ChangePasswordActivity.this.finish();
									}
								});
							}
						});
					}

					@Override
					public void failure(int code, String error) {
						SystemUtil.sendMessage(myHandler, code,
								error); // 错误代码发送到UI线程
					}
				});
		// Runs right after the request is started, so it logs every attempt that passed the
		// checks, whatever the outcome.
		LogAction.log(this, "change_pwd", "");
	}
	// 接收网络请求的消息
	public void handleMessage(Message message) {
		dismissProgressDialogInThread();
		switch (message.what) {
		case ErrorInfo.ERROR_NO_USER_REG:
			SystemUtil.toastMessage(this, getString(R.string.no_user));
			break;
		default:
			// Reads the error text stored under "data"; if there is none, the toast shows the
			// server-error string followed by the numeric code.
			String data = message.getData().getString("data");
			if (!StringUtil.isEmpty(data)) {
				showMessage(data);
			} else {
				SystemUtil.toastMessage(this, getString(R.string.server_error)
						+ message.what);
			}

		}
	}

	@Override
	public void onLeftClick() {
		super.onLeftClick();
		finish();
	}
}
