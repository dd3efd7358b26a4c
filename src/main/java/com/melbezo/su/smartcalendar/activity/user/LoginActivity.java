/*
 * Signs a user in by one of three routes and closes itself once the app server accepts the login.
 * The email route checks the form, remembers the email in preferences and calls UserAction.login.
 * Failure codes travel through MyHandler to handleMessage, which picks a toast and clears fields.
 * The QQ and Weibo routes first get an SDK session, then call UserAction.loginOther with the QQ
 * openid or the Weibo token. On ERROR_NO_USER_REG the platform profile is fetched, and startReg
 * opens RegByOtherActivity; onActivityResult hands results back to both SDKs so their listeners
 * run.
 */
package com.melbezo.su.smartcalendar.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.account.sync.AppSyncUtil;
import com.melbezo.su.smartcalendar.action.UserAction;
import com.melbezo.su.smartcalendar.activity.user.sina.User;
import com.melbezo.su.smartcalendar.activity.user.sina.UsersAPI;
import com.melbezo.su.smartcalendar.app.ErrorInfo;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.base.BaseAction;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.util.LogHelper;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@AnnotationView(R.layout.activity_login)
public class LoginActivity extends BaseFragmentActivity {

	@AnnotationView(R.id.email)
	private EditText emailEt;
	@AnnotationView(R.id.password)
	private EditText passwordEt;
	@AnnotationView(R.id.register)
	private TextView regUserBtn;
	@AnnotationView(R.id.forget)
	private TextView forgetBtn;
	@AnnotationView(R.id.login)
	private Button login;

	@AnnotationView(R.id.qq_btn)
	private ImageView qqLogin;
	@AnnotationView(R.id.weibo_btn)
	private ImageView weiboLogin;

	private MyHandler handler;

	/**
	 * Preference key for the last email that passed the login checks; onCreate reads it to prefill
	 * the email field.
	 */
	public final static String SP_EMIAL = "LoginActivityEmial";

	private static final String QQ_APPID = "YOUR_QQ_APP_ID";
	private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL = "http://www.notes-app.example/weibo/callback.php";
	private static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created in onCreate, so it is bound to the main thread's looper and failure codes sent
		// to it are handled there.
		handler = new MyHandler(this);

		initActionBar(R.layout.actionbar_back, getString(R.string.ab_login_title));

		String email = SP.getSpString(this, SP_EMIAL);
		if (!StringUtil.isEmpty(email)) {
			emailEt.setText(email);
		}

		regUserBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegActivity.class));
			}
		});
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String email = emailEt.getText().toString();
				String password = passwordEt.getText().toString();
				// Empty fields are rejected before the format check, and a malformed email also
				// clears the email field.
				if (StringUtil.isEmpty(email) || StringUtil.isEmpty(password)) {
					SystemUtil.toastMessage(LoginActivity.this, getString(R.string.login_check_pwd));
					return;
				}
				if (!checkEmail(email)) {
					SystemUtil.toastMessage(LoginActivity.this, getString(R.string.login_check_email));
					emailEt.setText("");
					return;
				}
				// Saved after both checks pass but before the request, so the email is remembered
				// even if the server then rejects the login.
				SP.saveSpString(LoginActivity.this, SP_EMIAL, email);

				showProgressDialogInThread(getString(R.string.login_logining));
				UserAction.login(LoginActivity.this, email, password, new BaseAction.ActionSuccessResponse() {
					@Override
					public void success(Object response) {
						// On success it sets up the sync account, closes the dialog and records
						// the sign-in with the analytics SDK under the email, then finishes.
						AppSyncUtil.createSyncAccount();
						dismissProgressDialogInThread();
						SystemUtil.toastMessage(LoginActivity.this, getString(R.string.login_success));
						MobclickAgent.onProfileSignIn("ixdatro", email);
						finish();
					}

					@Override
					public void failure(int code, final String info) {
						// The code is not acted on here but handed to handler; handleMessage
						// dismisses the dialog and chooses the toast.
						SystemUtil.sendMessage(handler, code);
					}
				});
			}
		});

		forgetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 忘记密码
				Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
				String email = emailEt.getText().toString();
				// The email is forwarded only if it also passes checkEmail; otherwise
				// ForgetPasswordActivity opens without an "email" extra.
				if (!StringUtil.isEmpty(email) && checkEmail(email)) {
					intent.putExtra("email", email);
				}
				startActivity(intent);
			}
		});

		otherLogin();

		checkINTERNET();
	}

	@Override
	public void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	private void otherLogin() {
		qqLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialogInThread(getString(R.string.loading));
				// mTencent is static and recreated on every tap. logout first drops any stored
				// session, so login with the "all" scope runs whenever isSessionValid then reports
				// false.
				mTencent = Tencent.createInstance(QQ_APPID, getApplicationContext());
				mTencent.logout(LoginActivity.this);
				if (!mTencent.isSessionValid()) {
					mTencent.login(LoginActivity.this, "all", loginListener);
				}
			}
		});
		weiboLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A fresh AuthInfo and SsoHandler per tap; mSsoHandler must stay set because
				// onActivityResult forwards results to it.
				mAuthInfo = new AuthInfo(LoginActivity.this, CONSUMER_KEY, REDIRECT_URL, SCOPE);
				mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);
				mSsoHandler.authorize(authListener);
			}
		});
	}

	/**
	 * 用户腾讯qq相关信息
	 */
	private static Tencent mTencent;

	private UserInfo mInfo;

	/**
	 * 用户新浪微博相关信息
	 */
	private Oauth2AccessToken mAccessToken;

	private SsoHandler mSsoHandler;

	private AuthInfo mAuthInfo;

	/**
	 * A valid token is stored with AccessTokenKeeper, reported to analytics and handed to
	 * weiboLogin. An invalid one only logs the bundle's "code" value, and errors and cancel are
	 * ignored.
	 */
	WeiboAuthListener authListener = new WeiboAuthListener() {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(LoginActivity.this, mAccessToken);

				MobclickAgent.onProfileSignIn("weibo", mAccessToken.getToken());

				// 使用token登录
				weiboLogin(mAccessToken);

			} else {
				String code = values.getString("code", "");
				LogHelper.Log_E("ixdatro_note", "code:" + code);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}

		@Override
		public void onCancel() {
		}
	};

	/**
	 * Copies access_token, expires_in and openid from the QQ login JSON into the shared Tencent
	 * instance, which must already exist. A missing key makes getString throw, and the exception
	 * is only logged; if any value is empty, nothing is set.
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
			LogHelper.logException(e);
		}
	}

	/**
	 * A null response or absent Tencent instance shows the server error. Otherwise the openid logs
	 * into the app server; ERROR_NO_USER_REG leads to updateUserQQInfo, and any other failure
	 * toasts the server's info text.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		public void onComplete(Object response) {
			super.onComplete(response);
			if (null == response || mTencent == null) {
				showMessage(getString(R.string.login_server_error));
				return;
			}
			initOpenidAndToken((JSONObject) response);

			UserAction.loginOther(LoginActivity.this, "qq", mTencent.getOpenId(), new BaseAction.ActionSuccessResponse() {
				@Override
				public void success(Object response) {
					dismissProgressDialogInThread();
					SystemUtil.toastMessage(LoginActivity.this, getString(R.string.login_success));
					MobclickAgent.onProfileSignIn("qq", mTencent.getOpenId());
					finish();
				}

				@Override
				public void failure(int code, String info) {
					dismissProgressDialogInThread();
					if (code == ErrorInfo.ERROR_NO_USER_REG) {
						// 第三方账号未注册，获取用户信息后注册
						updateUserQQInfo();
					} else {
						SystemUtil.toastMessage(LoginActivity.this, info);
					}
				}
			});
		}
	};

	/**
	 * Works only with a valid QQ session: it fetches the QQ profile and opens registration with
	 * the nickname and avatar. figureurl_qq_2 replaces figureurl_qq_1 when non-empty, and a
	 * missing key is logged, so no registration screen opens.
	 */
	private void updateUserQQInfo() {
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {
				}

				@Override
				public void onComplete(final Object response) {
					LogHelper.Log_E("ixdatro_log", response.toString());
					JSONObject obj = (JSONObject) response;
					try {
						String nickname = obj.getString("nickname");
						String img = obj.getString("figureurl_qq_1");
						String figureurl_qq_2 = obj.getString("figureurl_qq_2");
						if (!StringUtil.isEmpty(figureurl_qq_2)) {
							img = figureurl_qq_2;
						}
						startReg("qq", mTencent.getOpenId(), nickname, img);
					} catch (JSONException e) {
						LogHelper.logException(e);
						e.printStackTrace();
					}
				}

				@Override
				public void onCancel() {
				}

			};
			mInfo = new UserInfo(this, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to both the QQ and Weibo SDKs so whichever started the flow can reach
		// its listener. Request code 10100 with result 10101 is also passed to
		// Tencent.handleResultData, and any other request code closes the progress dialog.
		Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		if (mSsoHandler != null)
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		if (requestCode == 10100) {
			if (resultCode == 10101) {
				Tencent.handleResultData(data, loginListener);
			}
		} else {
			dismissProgressDialogInThread();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The extras are read by RegByOtherActivity.onCreate; for Weibo the openid slot carries the
	 * access token string.
	 */
	private void startReg(String type, String openid, String nickname, String img) {
		Intent intent = new Intent(this, RegByOtherActivity.class);
		intent.putExtra("nickname", nickname);
		intent.putExtra("type", type);
		intent.putExtra("openid", openid);
		intent.putExtra("img", img);
		startActivity(intent);
	}

	// 检查邮箱
	private boolean checkEmail(String email) {
		Pattern emailPattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher emailMatcher = emailPattern.matcher(email);
		return emailMatcher.matches();
	}

	/**
	 * Always dismisses the dialog first. ERROR_NO_USER_REG clears both fields and ERROR_PASSWORD
	 * only the password; codes not listed just close the dialog.
	 */
	public void handleMessage(Message msg) {
		dismissProgressDialogInThread();
		switch (msg.what) {
		case ErrorInfo.API_REQUEST_ERROR:
			SystemUtil.toastMessage(this, getString(R.string.network_error));
			break;
		case ErrorInfo.API_DATA_ERROR:
			SystemUtil.toastMessage(this, getString(R.string.server_error));
			break;
		case ErrorInfo.API_SERVER_ERROR:
			SystemUtil.toastMessage(this, getString(R.string.server_error));
			break;
		case ErrorInfo.ERROR_NO_USER_REG:
			SystemUtil.toastMessage(this, getString(R.string.no_user));
			emailEt.setText("");
			passwordEt.setText("");
			break;
		case ErrorInfo.ERROR_PASSWORD:
			SystemUtil.toastMessage(this, getString(R.string.login_password_error));
			passwordEt.setText("");
			break;
		}
	}

	/**
	 * On success it records the sign-in and finishes; ERROR_NO_USER_REG fetches the Weibo profile,
	 * and any other failure toasts the server's info.
	 */
	private void weiboLogin(Oauth2AccessToken accessToken) {
		UserAction.loginOther(LoginActivity.this, "weibo", accessToken.getToken(), new BaseAction.ActionSuccessResponse() {
			@Override
			public void success(Object response) {
				dismissProgressDialogInThread();
				SystemUtil.toastMessage(LoginActivity.this, getString(R.string.login_success));
				MobclickAgent.onProfileSignIn("weibo", mAccessToken.getToken());
				finish();
			}

			@Override
			public void failure(int code, String info) {
				dismissProgressDialogInThread();
				if (code == ErrorInfo.ERROR_NO_USER_REG) {
					// 第三方账号未注册，获取用户信息后注册
					updateUserWeiboInfo(accessToken);
				} else {
					SystemUtil.toastMessage(LoginActivity.this, info);
				}
			}
		});
	}

	// 从服务器获取新浪用户信息
	private void updateUserWeiboInfo(Oauth2AccessToken accessToken) {
		UsersAPI mUsersApi = new UsersAPI(LoginActivity.this, CONSUMER_KEY, accessToken);
		// The token's uid must be a numeric string, or Long.valueOf throws.
		long uid = Long.valueOf(accessToken.getUid());
		mUsersApi.show(uid, new MyWeiboListener(accessToken));
	}

	/**
	 * Keeps the token so the profile callback can pass it to startReg. An empty response opens
	 * nothing, and an exception is logged and shown as a toast.
	 */
	private class MyWeiboListener implements RequestListener {
		Oauth2AccessToken token;

		public MyWeiboListener(Oauth2AccessToken token) {
			this.token = token;
		}

		@Override
		public void onWeiboException(WeiboException e) {
			LogHelper.Log_E("ixdatro_note", e.getMessage());
			SystemUtil.toastMessage(LoginActivity.this, e.getMessage());
		}

		@Override
		public void onComplete(String response) {
			if (!StringUtil.isEmpty(response)) {
				User parse = User.parse(response);
				startReg("weibo", this.token.getToken(), parse.name, parse.avatar_large);
			}
		}
	}

	/**
	 * No-op base so loginListener overrides only onComplete; its super call there does nothing.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object o) {
		}

		@Override
		public void onError(UiError uiError) {
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * Holds the activity weakly so queued messages do not keep a closed screen alive; once it is
	 * collected, messages are dropped.
	 */
	static class MyHandler extends Handler {
		WeakReference<LoginActivity> mActivity;

		public MyHandler(LoginActivity activity) {
			mActivity = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoginActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}

}
