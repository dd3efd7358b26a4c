/*
 * Finishes sign-up for a QQ or Weibo user whose platform id is not yet registered. onCreate reads
 * type, openid, nickname and img from the intent built by LoginActivity.startReg and prefills the
 * username with the nickname. reg validates username and email, then calls UserAction.register
 * with the platform data instead of a password. Success finishes this screen and LoginActivity;
 * failure codes go through MyHandler to handleMessage.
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

/** 第三方登陆用户注册 */
@AnnotationView(R.layout.activity_login_other)
public class RegByOtherActivity extends BaseFragmentActivity {
	@AnnotationView(R.id.email)
	private EditText email;
	@AnnotationView(R.id.username)
	private EditText username;
	@AnnotationView(R.id.login)
	private Button login;

	private MyHandler handler;

	/**
	 * Intent extras from LoginActivity.startReg, each null if absent; for Weibo, openid holds the
	 * access token string.
	 */
	String type;
	String openid;
	String nickname;
	String img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new MyHandler(this);

		initActionBar(R.layout.actionbar_back, getString(R.string.ab_bind_title));

		type = getIntent().getStringExtra("type");
		openid = getIntent().getStringExtra("openid");
		nickname = getIntent().getStringExtra("nickname");
		img = getIntent().getStringExtra("img");

		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reg();
			}
		});
		username.setText(nickname);
	}

	private void reg() {
		String pUsername = username.getText().toString();
		final String pEmail = email.getText().toString();
		// Stops at the first failure: both fields non-empty, username at most 16 characters, then
		// email format; no password is asked for.
		if (StringUtil.isEmpty(pUsername) || StringUtil.isEmpty(pEmail)) {
			SystemUtil.toastMessage(this, getString(R.string.reg_check_info));
			return;
		}
		if (pUsername.length() > 16) {
			SystemUtil.toastMessage(this, getString(R.string.reg_check_name_length));
			return;
		}
		// 检验邮箱
		if (!StringUtil.checkEmail(pEmail)) {
			SystemUtil.toastMessage(this, getString(R.string.reg_check_email));
			return;
		}
		showProgressDialogInThread(getString(R.string.reg_reging));
		// The typed username and email are sent together with type, openid and img taken from the
		// intent.
		UserAction.register(this, pUsername, pEmail, type, openid, img, new BaseAction.ActionSuccessResponse<Boolean>() {
			@Override
			public void success(Boolean response) {
				dismissProgressDialogInThread();
				SystemUtil.toastMessage(RegByOtherActivity.this, getString(R.string.reg_success));
				AppManager.getAppManager().finishActivity(LoginActivity.class);
				LogAction.log(RegByOtherActivity.this, "reg_user", "注册账号:" + pEmail + " type:" + type);
				finish();
			}

			@Override
			public void failure(int code, String info) {
				SystemUtil.sendMessage(handler, code);
			}
		});
	}

	/**
	 * Dismisses the dialog for every code, and codes not listed show no toast.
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
		case ErrorInfo.ERROR_USER_REG_USERNAME_EXIT:
			SystemUtil.toastMessage(this, getString(R.string.reg_user_exits));
			break;
		}
	}

	/**
	 * Weak reference so pending messages do not keep this screen alive after it closes.
	 */
	static class MyHandler extends Handler {
		WeakReference<RegByOtherActivity> mActivity;

		public MyHandler(RegByOtherActivity activity) {
			mActivity = new WeakReference<RegByOtherActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			RegByOtherActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}
}
