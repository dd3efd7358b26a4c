/*
 * Wraps the cloud sync and backup endpoints. Each method builds a form-field map, posts it with
 * the session headers from getSession() and hands the outcome to a caller-supplied callback that
 * may be null. sync and restore map replies into SyncDataBean and RestoreBean and pass those beans
 * on. sign and getBackupList parse the raw JSON themselves, and the upload and delete calls report
 * success without a payload. Backup entries become BackupDataBean objects and are delivered
 * through YunListResponse, together with a flag and a message from the server.
 */
package com.melbezo.su.smartcalendar.action;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.melbezo.su.smartcalendar.account.sync.SyncDataBean;
import com.melbezo.su.smartcalendar.app.MyApplication;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.base.BaseAction;
import com.melbezo.su.smartcalendar.bean.BackupDataBean;
import com.melbezo.su.smartcalendar.bean.RestoreBean;
import com.melbezo.su.smartcalendar.bean.UploadFile;
import com.melbezo.su.smartcalendar.util.LogHelper;
import com.melbezo.su.smartcalendar.util.system.PhoneUtil;

import info.ixdatro.android.nbaselibrary.base.NBaseAction;
import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云 同步 备份 有关类
 */
public class YunAction extends BaseAction {
	/**
	 * 同步数据
	 */
	public static void sync(String data, String version, final BaseAction.ActionSuccessResponse<SyncDataBean> actionSuccessResponse) {
		// Unlike the other calls here, sync sends no device value. It describes the handset by
		// manufacturer, model, MAC and SDK level, and it uses the application context because no
		// Context is passed in.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("data", data);
		params.put("version", version);
		params.put("vendor", Build.MANUFACTURER);
		params.put("model", Build.MODEL);
		params.put("mac", PhoneUtil.getMac(MyApplication.getContext()));
		params.put("android", String.valueOf(Build.VERSION.SDK_INT));

		// version goes into both the form body and the sync query parameter, and it is
		// concatenated without encoding. For example, version "12" gives a URL ending in ?sync=12.
		post(SyncDataBean.class, "https://api.app-backend.example/api.php/v2/Yun/sync?sync=" + version, params, new NBaseAction.HttpActionDataListener<SyncDataBean>() {
			@Override
			public void success(SyncDataBean response) {
				if (actionSuccessResponse != null) {
					// The callback runs before the response is logged, so if the callback throws,
					// the log line is skipped.
					actionSuccessResponse.success(response);
				}
				LogHelper.e("ixdatro_network", response.toString());
			}

			@Override
			public void error(int responseCode, String message, boolean showError) {
				LogHelper.Log_E("ixdatro_network", "sync,responseCode：" + responseCode + " message:" + message);
				if (actionSuccessResponse != null) {
					actionSuccessResponse.failure(responseCode, message);
				}
			}
		}).setHeaderMap(getSession()).execute();
	}

	/**
	 * 获取签名
	 */
	public static void sign(Context context, final BaseAction.ActionSuccessResponse<String> actionSuccessResponse) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("device", SP.getSpString(context, "v2_device"));

		post("https://api.app-backend.example/api.php/v2/Yun/sign", params, new NBaseAction.HttpActionStringListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// sign is read from data.sign. If that path is missing, the code ends in the
					// catch, where neither success nor failure is called, so the caller gets no
					// callback at all.
					String sign = json.getJSONObject("data").getString("sign");

					if (actionSuccessResponse != null) {
						actionSuccessResponse.success(sign);
					}
				} catch (JSONException e) {
					LogHelper.logException(e);
					e.printStackTrace();
				}
			}

			@Override
			public void error(int responseCode, String message, boolean showError) {
				LogHelper.Log_E("ixdatro_network", "sign获取失败,responseCode：" + responseCode + " message:" + message);
				if (actionSuccessResponse != null) {
					actionSuccessResponse.failure(responseCode, message);
				}
			}
		}).setHeaderMap(getSession()).execute();
	}

	/**
	 * 获取备份列表
	 */
	public static void getBackupList(final Context context, final YunListResponse actionSuccessResponse) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("device", SP.getSpString(context, "v2_device"));

		post("https://api.app-backend.example/api.php/v2/Backup/lists", params, new NBaseAction.HttpActionStringListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject json = new JSONObject(response);
					ArrayList<BackupDataBean> backupDataBeanArrayList = new ArrayList<BackupDataBean>();

					// Each list entry needs an integer id and time; a missing one makes getInt
					// throw, and the whole list is dropped without a callback. num, size and
					// downnum default to 0.
					JSONArray jsonArray = json.getJSONObject("data").getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						BackupDataBean backupDataBean = new BackupDataBean();

						backupDataBean.id = jsonObject.getInt("id");
						backupDataBean.time = jsonObject.getInt("time");
						backupDataBean.num = jsonObject.optInt("num", 0);
						backupDataBean.size = jsonObject.optLong("size", 0);
						backupDataBean.downnum = jsonObject.optInt("downnum", 0);

						backupDataBean.type = jsonObject.optString("type", "");
						// An absent or empty type becomes "server". For example, an entry holding
						// only id and time ends up with num 0, size 0, downnum 0 and type
						// "server".
						if (StringUtil.isEmpty(backupDataBean.type)) backupDataBean.type = "server";

						backupDataBeanArrayList.add(backupDataBean);
					}

					// A data.status of -1 is reported as isMoreThanMax true. Any other value, or a
					// missing status (default 0), gives false. msg is read from the top level, not
					// from data.
					int status = json.getJSONObject("data").optInt("status", 0);
					String msg = json.optString("message");
					if (actionSuccessResponse != null) {
						actionSuccessResponse.success(backupDataBeanArrayList, status == -1, msg);
					}
				} catch (JSONException e) {
					LogHelper.logException(e);
					e.printStackTrace();
				}
			}

			@Override
			public void error(int responseCode, String message, boolean showError) {
				LogHelper.Log_E("ixdatro_network", "getBackupList 请求失败,responseCode：" + responseCode + " message:" + message);
				if (actionSuccessResponse != null) {
					actionSuccessResponse.failure(responseCode, message);
				}
			}
		}).setHeaderMap(getSession()).execute();
	}

	/**
	 * 备份数据
	 */
	public static void uploadBackup(Context context, String filepath, int num, long size, @NonNull ArrayList<UploadFile> files, BaseAction.ActionSuccessResponse actionSuccessResponse) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("device", SP.getSpString(context, "v2_device"));
		params.put("imei", PhoneUtil.getIMEI(context));
		params.put("filepath", filepath);
		// num and size are sent as decimal strings; for example, size 2048L becomes "2048".
		params.put("num", String.valueOf(num));
		params.put("size", String.valueOf(size));

		// files is serialized only when the list is non-empty, so an empty list sends no files
		// field at all.
		if (files.size() > 0) {
			try {
				// Gson writes only @Expose fields, and setVersion(1.3) drops fields whose @Since
				// is above 1.3. If serialization throws, the exception is logged and the upload
				// still goes out without files.
				params.put("files", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setVersion(1.3).create().toJson(files));
			} catch (Exception e) {
				LogHelper.logException(e);
			}
		}

		post("https://api.app-backend.example/api.php/v2/Backup/upload_2", params, new NBaseAction.HttpActionStringListener() {
			@Override
			public void success(String response) {
				if (actionSuccessResponse != null) {
					actionSuccessResponse.success(null);
				}
			}

			@Override
			public void error(int responseCode, String message, boolean showError) {
				LogHelper.Log_E("ixdatro_network", "uploadBackup 请求失败,responseCode：" + responseCode + " message:" + message);
				if (actionSuccessResponse != null) {
					actionSuccessResponse.failure(responseCode, message);
				}
			}
		}).setHeaderMap(getSession()).execute();
	}

	/**
	 * 删除某个备份记录
	 */
	public static void delete(Context context, int id, BaseAction.ActionSuccessResponse actionSuccessResponse) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("device", SP.getSpString(context, "v2_device"));
		params.put("imei", PhoneUtil.getIMEI(context));
		// The record id is sent as a string together with device and IMEI, and the reply body is
		// ignored.
		params.put("id", String.valueOf(id));

		post("https://api.app-backend.example/api.php/v2/Backup/delete_2", params, new NBaseAction.HttpActionStringListener() {
			@Override
			public void success(String response) {
				if (actionSuccessResponse != null) {
					actionSuccessResponse.success(null);
				}
			}

			@Override
			public void error(int responseCode, String message, boolean showError) {
				LogHelper.Log_E("ixdatro_network", "delete 请求失败,responseCode：" + responseCode + " message:" + message);
				if (actionSuccessResponse != null) {
					actionSuccessResponse.failure(responseCode, message);
				}
			}
		}).setHeaderMap(getSession()).execute();
	}

	/**
	 * 恢复数据
	 */
	public static void restore(Context context, int id, final BaseAction.ActionSuccessResponse<RestoreBean> actionSuccessResponse) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("device", SP.getSpString(context, "v2_device"));
		// Only device and id are sent. The parsed RestoreBean is handed straight to the caller
		// without being saved here, unlike the user beans.
		params.put("id", String.valueOf(id));

		post(RestoreBean.class, "https://api.app-backend.example/api.php/v2/Backup/restore", params, new NBaseAction.HttpActionDataListener<RestoreBean>() {
			@Override
			public void success(RestoreBean response) {
				if (actionSuccessResponse != null) {
					actionSuccessResponse.success(response);
				}
			}

			@Override
			public void error(int responseCode, String message, boolean showError) {
				LogHelper.Log_E("ixdatro_network", "restore 请求失败,responseCode：" + responseCode + " message:" + message);
				if (actionSuccessResponse != null) {
					actionSuccessResponse.failure(responseCode, message);
				}
			}
		}).setHeaderMap(getSession()).execute();
	}

	/**
	 * Callback for getBackupList. success gets the parsed list, whether the server's status was
	 * -1, and the top-level message; failure gets the code and message from the HTTP listener.
	 */
	public interface YunListResponse {
		void failure(int errorCode, String errorMsg);

		void success(ArrayList<BackupDataBean> backupList, boolean isMoreThanMax, String msg);
	}
}
