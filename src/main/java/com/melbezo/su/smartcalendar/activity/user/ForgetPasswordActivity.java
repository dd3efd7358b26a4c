/*
 * Resets a forgotten password in two steps on one screen. The first button requests a code for the
 * entered address; the second sends the address, the code and the new password. The address can be
 * prefilled from the "email" intent extra. Both requests go through UserAction, and success
 * messages are shown on the UI thread. Failures are forwarded with their text through a weakly
 * held MyHandler to handleMessage, which also clears the progress dialog.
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
import com.melbezo.su.smartcalendar.app.ErrorInfo;
import com.melbezo.su.smartcalendar.base.BaseAction;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.lang.ref.WeakReference;

/**
 * 忘记密码页面
 */
@AnnotationView(R.layout.activity_forgetpwd)
public class ForgetPasswordActivity extends BaseFragmentActivity {
	@AnnotationView(R.id.send_email)
	private Button sendEmail;
	@AnnotationView(R.id.setnewpwd)
	private Button sendNewPwd;
	@AnnotationView(R.id.email)
	private EditText emailInput;
	@AnnotationView(R.id.code)
	private EditText codeInput;
	@AnnotationView(R.id.password)
	private EditText pwdInput;
	private MyHandler myHandler;
	
	//handler
	static class MyHandler extends Handler{
		WeakReference<ForgetPasswordActivity> mActivity;
		
		 public MyHandler(ForgetPasswordActivity fragment) {
		        mActivity = new WeakReference<ForgetPasswordActivity>(fragment);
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
		//初始化actionbar
		initActionBar(R.layout.actionbar_back, getString(R.string.ab_forgetPwd_title));
		myHandler=new MyHandler(this);
		String email=getIntent().getStringExtra("email");
		if(!StringUtil.isEmpty(email)){
			emailInput.setText(email);
		}
		//发送验证码
		sendEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String email=emailInput.getText().toString();
				// The reset button checks the address again, since it may be edited between the
				// two steps.
				if(!StringUtil.checkEmail(email)){
					SystemUtil.toastMessage(ForgetPasswordActivity.this, getString(R.string.forget_check_email));
					return;
				}
				UserAction.forgetPassword(ForgetPasswordActivity.this, email, new BaseAction.ActionSuccessResponse() {
					
					@Override
					public void success(Object object) {
						runOnUiThread(new Runnable(){
							@Override
							public void run(){
							   showMessage(getString(R.string.forget_send_success));
							}
						});
					}
					@Override
					public void failure(int code, String error) {
						SystemUtil.sendMessage(myHandler, code, error);
					}
				});
			}
		});
		//设置密码
		sendNewPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String email=emailInput.getText().toString();
				if(!StringUtil.checkEmail(email)){
					SystemUtil.toastMessage(ForgetPasswordActivity.this, getString(R.string.forget_check_email));
					return;
				}
				String code=codeInput.getText().toString();
				if(StringUtil.isEmpty(code)){
					SystemUtil.toastMessage(ForgetPasswordActivity.this, getString(R.string.forget_input_code));
					return;
				}
				String pwd=pwdInput.getText().toString();
				// Length must be 7 to 60 characters inclusive: 6 and 61 are both rejected, each
				// with its own message.
				if(pwd.length()<7){
					SystemUtil.toastMessage(ForgetPasswordActivity.this, getString(R.string.pwd_check_password_length));
					return;
				}
				if(pwd.length()>60){
					SystemUtil.toastMessage(ForgetPasswordActivity.this, getString(R.string.forget_input_pwd_too_length));
					return;
				}
				// Shown only for the reset request; success dismisses it in the callback and
				// failure dismisses it in handleMessage.
				showProgressDialogInThread(getString(R.string.forget_setting));
				UserAction.resetPassword(ForgetPasswordActivity.this, email, code, pwd, new BaseAction.ActionSuccessResponse() {
					
					@Override
					public void success(Object object) {
						dismissProgressDialogInThread();
						runOnUiThread(new Runnable(){
							@Override
							public void run(){
								showMessage(getString(R.string.forget_reset_success),new View.OnClickListener() {
									@Override
									public void onClick(View v) {
											ForgetPasswordActivity.this.finish();
									}
								});
							}
						});
					}
					@Override
					public void failure(int code, String error) {
						SystemUtil.sendMessage(myHandler, code, error);
					}
				});
			}
		});
		// Logged once each time the screen opens, not on each button press.
		LogAction.log(this, "forget_pwd", "");
	}
	
	//接收网络请求的消息
	public void handleMessage(Message message) {
		dismissProgressDialogInThread();
		switch (message.what) {
		case ErrorInfo.ERROR_NO_USER_REG:
			SystemUtil.toastMessage(this, getString(R.string.no_user));
			break;
		// Errors about the code are shown in a dialog with the message text, so the user can read
		// it before asking for a new code.
		case ErrorInfo.ERROR_RESET_CODE_UESD:
		case ErrorInfo.ERROR_RESET_CODE_TIMEOUT:
		case ErrorInfo.ERROR_NO_RESET_CODE:
			showMessage(message.getData().getString("data"));
			break;
		// Other errors show the message text as a toast; with no text, nothing is shown.
		default:
			String data = message.getData().getString("data");
			if (!StringUtil.isEmpty(data)) {
				SystemUtil.toastMessage(this, data);
			}
			break;
		}

	}

	@Override
	public void onLeftClick() {
		super.onLeftClick();
		this.finish();
	}
}
