/*
 * Wraps the user account endpoints of the backend. Each network method fills a HashMap of form
 * fields, always including the device value stored in SP under "v2_device". It posts the map with
 * BaseAction.post and reports back through an optional ActionSuccessResponse, logging a failure
 * before passing it on. The register and login calls parse the reply into RegSuccessBean, and
 * getUserInfo parses it into UserInfoBean; the bean saves itself with the context before the
 * caller hears of success. Calls made on behalf of a signed-in account attach getSession() as
 * request headers, while isLogin and exit only read or clear locally stored keys.
 */
package com.melbezo.su.smartcalendar.action;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.melbezo.su.smartcalendar.app.MyApplication;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.base.BaseAction;
import com.melbezo.su.smartcalendar.bean.UserInfoBean;
import com.melbezo.su.smartcalendar.bean.http.RegSuccessBean;
import com.melbezo.su.smartcalendar.util.LogHelper;
import com.melbezo.su.smartcalendar.util.MD5Util;
import com.melbezo.su.smartcalendar.util.system.PhoneUtil;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;

import info.ixdatro.android.nbaselibrary.base.NBaseAction;
import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相关逻辑
 */
public class UserAction extends BaseAction {

	/**
	 * 使用邮箱注册一个用户
	 *
	 * @param usernmae
	 * @param email
	 * @param password
	 */
	public static void register(@NonNull Context context, @NonNull String usernmae, @NonNull String email, @NonNull String password, @Nullable BaseAction.ActionSuccessResponse actionSuccessResponse) {
		// Fields for email registration: imei and mac come from PhoneUtil, channel comes from the
		// UMENG_CHANNEL manifest meta-data, and the password string is sent as received.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		params.put("imei", PhoneUtil.getIMEI(context));
		params.put("mac", PhoneUtil.getMac(context));
		params.put("username", usernmae);
		params.put("device", SP.getSpString(context, "v2_device"));
		params.put("channel", SystemUtil.getAndroidManifestMetaData(context, "UMENG_CHANNEL"));
		params.put("password", password);

		// No session header is attached here, unlike getUserInfo, saveUsername, changePassword and
		// openApp; the reply is mapped to RegSuccessBean.
		post(RegSuccessBean.class, "https://api.app-backend.example/api.php/v2/User/regNewUser", params, new NBaseAction.HttpActionDataListener<RegSuccessBean>() {
			@Override
			public void success(RegSuccessBean response) {
				// Saving happens before the callback, so whatever RegSuccessBean.save stores is
				// already in place when the caller's success runs.
				response.save(context);
				if (actionSuccessResponse != null) {
					// Success carries no payload; the caller only learns that the request
					// completed and the bean was saved.
					actionSuccessResponse.success(null);
				}
			}

			@Override
			public void error(int responseCode, String message, boolean showError) {
				// The responseCode and message reach failure unchanged after logging, and
				// showError is not used.
				LogHelper.Log_E("ixdatro_network", "register 请求失败,responseCode：" + responseCode + " message:" + message);
				if (actionSuccessResponse != null) {
					actionSuccessResponse.failure(responseCode, message);
				}
			}
		}).execute();
	}

	/**
	 * 用户注册 其他方式
	 *
	 * @param usernmae
	 * @param email
	 * @param type
	 * @param openid
	 * @param img
	 */
	public static void register(@NonNull Context context, @NonNull String usernmae, @NonNull String email, @NonNull String type, @NonNull String openid, @NonNull String img, @Nullable BaseAction.ActionSuccessResponse<Boolean> actionSuccessResponse) {
		// Third-party variant: instead of a password it sends type, openid and img exactly as
		// given, plus the same device, IMEI, MAC and channel fields as email registration.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		params.put("imei", PhoneUtil.getIMEI(context));
		params.put("mac", PhoneUtil.getMac(context));
		params.put("username", usernmae);
		params.put("device", SP.getSpString(context, "v2_device"));
		params.put("channel", SystemUtil.getAndroidManifestMetaData(context, "UMENG_CHANNEL"));
		params.put("type", type);
		params.put("openid", openid);
		params.put("img", img);

		post(RegSuccessBean.class, "https://api.app-backend.example/api.php/v2/User/regNewUserOther", params, new NBaseAction.HttpActionDataListener<RegSuccessBean>() {
			@Override
			public void success(RegSuccessBean response) {
				response.save(context);
				if (actionSuccessResponse != null) {
					// This overload's callback is typed Boolean and receives true, whereas the
					// email overload passes null.
					actionSuccessResponse.success(true);
				}
			}

			@Override
			public void error(int responseCode, String message, boolean showError) {
				LogHelper.Log_E("ixdatro_network", "register 请求失败,responseCode：" + responseCode + " message:" + message);
				if (actionSuccessResponse != null) {
					actionSuccessResponse.failure(responseCode, message);
				}
			}
		}).execute();
	}

	/**
	 * 登录其他
	 *
	 * @param type
	 * @param openid
	 */
	public static void loginOther(Context context, String type, String openid, BaseAction.ActionSuccessResponse actionSuccessResponse) {
		// Only openid, device and type are sent, with no session header. A successful reply is
		// saved as a RegSuccessBean exactly as in registration.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("openid", openid);
		params.put("device", SP.getSpString(context, "v2_device"));
		params.put("type", type);

		post(RegSuccessBean.class, "https://api.app-backend.example/api.php/v2/User/loginOther", params, new NBaseAction.HttpActionDataListener<RegSuccessBean>() {
			@Override
			public void success(RegSuccessBean response) {
				response.save(context);
				if (actionSuccessResponse != null) {
					actionSuccessResponse.success(null);
				}
			}

			@Override
			public void error(int responseCode, String message, boolean showError) {
				LogHelper.Log_E("ixdatro_network", "register 请求失败,responseCode：" + responseCode + " message:" + message);
				if (actionSuccessResponse != null) {
					actionSuccessResponse.failure(responseCode, message);
				}
			}
		}).execute();
	}

	/**
	 * 用户登录
	 */
	public static void login(Context context, String email, String password, BaseAction.ActionSuccessResponse actionSuccessResponse) {
		// Email login sends device, email and the password string as received; no session header
		// is attached.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("device", SP.getSpString(context, "v2_device"));
		params.put("email", email);
		params.put("password", password);

		post(RegSuccessBean.class, "https://api.app-backend.example/api.php/v2/User/login", params, new NBaseAction.HttpActionDataListener<RegSuccessBean>() {
			@Override
			public void success(RegSuccessBean response) {
				response.save(context);
				if (actionSuccessResponse != null) {
					actionSuccessResponse.success(null);
				}
			}

			@Override
			public void error(int responseCode, String message, boolean showError) {
				LogHelper.Log_E("ixdatro_network", "login 请求失败,responseCode：" + responseCode + " message:" + message);
				if (actionSuccessResponse != null) {
					actionSuccessResponse.failure(responseCode, message);
				}
			}
		}).execute();
	}

	/**
	 * 获取用户信息
	 */
	public static void getUserInfo(Context context, BaseAction.ActionSuccessResponse actionSuccessResponse) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("device", SP.getSpString(context, "v2_device"));

		// Unlike the register and login calls, this request carries the session headers from
		// getSession(), and the reply is parsed into UserInfoBean.
		post(UserInfoBean.class, "https://api.app-backend.example/api.php/v2/User/getUserInfo", params, new NBaseAction.HttpActionDataListener<UserInfoBean>() {
			@Override
			public void success(UserInfoBean response) {
				// The bean is saved before success fires, so a listener reading stored user info
				// afterwards sees the new values.
				response.save(context);
				if (actionSuccessResponse != null) {
					actionSuccessResponse.success(null);
				}
			}

			@Override
			public void error(int responseCode, String message, boolean showError) {
				LogHelper.Log_E("ixdatro_network", "getUserInfo 请求失败,responseCode：" + responseCode + " message:" + message);
				if (actionSuccessResponse != null) {
					actionSuccessResponse.failure(responseCode, message);
				}
			}
		}).setHeaderMap(getSession()).execute();
	}

	/**
	 * 保存用户名
	 */
	public static void saveUsername(Context context, String username, BaseAction.ActionSuccessResponse actionSuccessResponse) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("device", SP.getSpString(context, "v2_device"));
		params.put("username", username);

		// Uses the string listener because only data.username is taken from the reply.
		post("https://api.app-backend.example/api.php/v2/User/saveUsername", params, new NBaseAction.HttpActionStringListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// The stored name is the one the server echoes in data.username, not the
					// argument. The key "user_uesrname" is also the one exit clears.
					SP.saveSpString(context, "user_uesrname", json.getJSONObject("data").getString("username"));
				} catch (JSONException e) {
					// A reply lacking data.username is only logged: the stored name stays
					// unchanged, and success below still fires because the request itself
					// succeeded.
					LogHelper.logException(e);
					e.printStackTrace();
				}
				if (actionSuccessResponse != null) {
					actionSuccessResponse.success(null);
				}
			}

			@Override
			public void error(int responseCode, String message, boolean showError) {
				LogHelper.Log_E("ixdatro_network", "saveUsername 请求失败,responseCode：" + responseCode + " message:" + message);
				if (actionSuccessResponse != null) {
					actionSuccessResponse.failure(responseCode, message);
				}
			}
		}).setHeaderMap(getSession()).execute();
	}

	/**
	 * 判断是否已登录
	 */
	public static boolean isLogin(Context context) {
		// Logged in means both the stored email and the stored session are non-empty. For example,
		// an email with an empty session counts as logged out.
		String email = SP.getSpString(context, "user_email");
		String session = SP.getSpString(context, "user_session");
		return !StringUtil.isEmpty(email) && !StringUtil.isEmpty(session);
	}

	/**
	 * 退出登录
	 */
	public static void exit(Context context) {
		// Removes the two keys isLogin reads, so isLogin returns false afterwards, and also clears
		// user_uesrname, user_id and v2_img.
		SP.remove(context, "user_email");
		SP.remove(context, "user_session");
		SP.remove(context, "user_uesrname");
		SP.remove(context, "user_id");
		SP.remove(context, "v2_img");
		// SYNC_VERSION is set to -1 rather than removed, and it is written through MyApplication's
		// context instead of the one passed in.
		SP.saveSpInt(MyApplication.getContext(), "SYNC_VERSION", -1);
	}

	/**
	 * 忘记密码
	 */
	public static void forgetPassword(Context context, @Nullable String email, BaseAction.ActionSuccessResponse actionSuccessResponse) {
		// email is @Nullable and is put into the map as given. Only device and email are sent,
		// without session headers.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("device", SP.getSpString(context, "v2_device"));
		params.put("email", email);

		post("https://api.app-backend.example/api.php/v2/User/forgetPassword", params, new NBaseAction.HttpActionStringListener() {
			@Override
			public void success(String response) {
				if (actionSuccessResponse != null) {
					actionSuccessResponse.success(null);
				}
			}

			@Override
			public void error(int responseCode, String message, boolean showError) {
				LogHelper.Log_E("ixdatro_network", "forgetPassword 请求失败,responseCode：" + responseCode + " message:" + message);
				if (actionSuccessResponse != null) {
					actionSuccessResponse.failure(responseCode, message);
				}
			}
		}).execute();
	}

	/**
	 * 重置密码
	 */
	public static void resetPassword(Context context, String email, String code, String password, BaseAction.ActionSuccessResponse actionSuccessResponse) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("device", SP.getSpString(context, "v2_device"));
		params.put("email", email);
		params.put("code", code);
		// The new password is MD5-hashed through MD5Util and lower-cased before sending, so any
		// upper-case letters in the digest never reach the server.
		params.put("password", MD5Util.MD5(password).toLowerCase());

		post("https://api.app-backend.example/api.php/v2/User/resetPassword", params, new NBaseAction.HttpActionStringListener() {
			@Override
			public void success(String response) {
				if (actionSuccessResponse != null) {
					actionSuccessResponse.success(null);
				}
			}

			@Override
			public void error(int responseCode, String message, boolean showError) {
				LogHelper.Log_E("ixdatro_network", "resetPassword 请求失败,responseCode：" + responseCode + " message:" + message);
				if (actionSuccessResponse != null) {
					actionSuccessResponse.failure(responseCode, message);
				}
			}
		}).execute();
	}

	/**
	 * 修改密码
	 */
	public static void changePassword(Context context, @NonNull String oldPwd, @NonNull String password, BaseAction.ActionSuccessResponse actionSuccessResponse) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("device", SP.getSpString(context, "v2_device"));
		// Both the old and the new password get the same MD5 and lower-case treatment as in
		// resetPassword, and this call attaches the session headers.
		params.put("password", MD5Util.MD5(oldPwd).toLowerCase());
		params.put("newpassword", MD5Util.MD5(password).toLowerCase());

		post("https://api.app-backend.example/api.php/v2/User/changePassword", params, new NBaseAction.HttpActionStringListener() {
			@Override
			public void success(String response) {
				if (actionSuccessResponse != null) {
					actionSuccessResponse.success(null);
				}
			}

			@Override
			public void error(int responseCode, String message, boolean showError) {
				LogHelper.Log_E("ixdatro_network", "changePassword 请求失败,responseCode：" + responseCode + " message:" + message);
				if (actionSuccessResponse != null) {
					actionSuccessResponse.failure(responseCode, message);
				}
			}
		}).setHeaderMap(getSession()).execute();
	}

	/**
	 * 打开app
	 */
	public static void openApp(BaseAction.ActionSuccessResponse actionSuccessResponse) {
		// Takes no Context parameter and reads the device value through the inherited
		// getContext().
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("device", SP.getSpString(getContext(), "v2_device"));

		// The reply body is ignored; only whether the request succeeded reaches the caller.
		post("https://api.app-backend.example/api.php/v2/User/openApp", params, new NBaseAction.HttpActionStringListener() {
			@Override
			public void success(String response) {
				if (actionSuccessResponse != null) {
					actionSuccessResponse.success(null);
				}
			}

			@Override
			public void error(int responseCode, String message, boolean showError) {
				LogHelper.Log_E("ixdatro_network", "openApp 请求失败,responseCode：" + responseCode + " message:" + message);
				if (actionSuccessResponse != null) {
					actionSuccessResponse.failure(responseCode, message);
				}
			}
		}).setHeaderMap(getSession()).execute();
	}
}
