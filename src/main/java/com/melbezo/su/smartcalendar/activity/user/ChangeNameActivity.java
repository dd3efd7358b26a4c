/*
 * Changes the account's display name. The stored name is shown as the hint, and the save button
 * sends the typed text through UserAction; on success the screen shows a toast and closes on the
 * UI thread. Failures arrive as codes that MyHandler passes to handleMessage on the main thread,
 * which shows a toast and sends the user to LoginActivity for session or missing-user errors.
 * Back, from either the action bar or the hardware key, goes through checkSaved so the user must
 * confirm before leaving with an unsaved edit.
 */
package com.melbezo.su.smartcalendar.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.action.UserAction;
import com.melbezo.su.smartcalendar.app.ErrorInfo;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.base.BaseAction;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;
import com.melbezo.su.smartcalendar.util.ui.MaterialDialog;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.lang.ref.WeakReference;

/**
 * 修改名字
 */
@AnnotationView(R.layout.activity_user_changename)
public class ChangeNameActivity extends BaseFragmentActivity {
	@AnnotationView(R.id.username)
	private EditText usernameEt;
	private String oldUsername;
	private MyHandler handler;
	
	/**
	 * Holds the activity only weakly so a queued message does not keep a closed screen alive; each
	 * message is forwarded to the activity's own handleMessage.
	 */
	static class MyHandler extends Handler{
		WeakReference<ChangeNameActivity> mActivity;
		
		 public MyHandler(ChangeNameActivity fragment) {
		        mActivity = new WeakReference<ChangeNameActivity>(fragment);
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
		handler=new MyHandler(this);
		//初始化actionbar
		initActionBar(R.layout.actionbar_save, getString(R.string.ab_changeName_title));
		oldUsername=SP.getSpString(this, "user_uesrname");
		usernameEt.setHint(oldUsername);
	}
	
	@Override
	public void onLeftClick() {
		super.onLeftClick();
		checkSaved();
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		saveUsername();
	}
	
	/**
	 * 保存名字
	 */
	private void saveUsername(){
		String username=usernameEt.getText().toString();
		if(StringUtil.isEmpty(username)){
			SystemUtil.toastMessage(this, getString(R.string.change_check_name));
			return;
		}
		//请求网络
		UserAction.saveUsername(this, username, new BaseAction.ActionSuccessResponse() {
			
			@Override
			public void success(Object object) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SystemUtil.toastMessage(ChangeNameActivity.this, getString(R.string.change_success));
						finish();
					}
				});
			}
			
			@Override
			public void failure(int code, String error) {
				// The callback may run off the main thread, so the code goes through the handler
				// rather than touching views here.
				SystemUtil.sendMessage(handler, code); // 错误代码发送到UI线程
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press and stops the default finish, so checkSaved can
		// ask first.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			checkSaved();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void checkSaved(){
		// Since the old name is only a hint, the field starts empty; the dialog appears unless the
		// typed text equals the stored name exactly.
		if(oldUsername.equals(usernameEt.getText().toString())){
			this.finish();
			return;
		}
		final MaterialDialog materialDialog = new MaterialDialog(this);
		materialDialog.setTitle(getString(R.string.toast));
		materialDialog.setMessage(getString(R.string.change_no_save_name));
		materialDialog.setNegativeButton(getString(R.string.dialog_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				materialDialog.dismiss();
			}
		});
		// Confirming leaves without saving; cancel only closes the dialog and keeps the screen
		// open.
		materialDialog.setPositiveButton(getString(R.string.dialog_ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		materialDialog.show();
	}
	
	//接收网络请求的消息
	public void handleMessage(Message message) {
		switch (message.what) {
		case ErrorInfo.API_DATA_ERROR:
			SystemUtil.toastMessage(this, getString(R.string.server_error));
			break;
		case ErrorInfo.API_REQUEST_ERROR:
			SystemUtil.toastMessage(this, getString(R.string.network_error));
			break;

		// Both login-related codes open LoginActivity and finish this screen; codes not listed in
		// this switch are ignored.
		case ErrorInfo.ERROR_SESSION_OUT:
			SystemUtil.toastMessage(this, getString(R.string.login_time_out));
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		case ErrorInfo.ERROR_NO_USER_REG:
			SystemUtil.toastMessage(this, getString(R.string.login_no_user));
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		case ErrorInfo.API_SERVER_ERROR:
			SystemUtil.toastMessage(this, getString(R.string.server_error));
			break;
		}

	}
}
