/*
 * Registers this device with the server. device() gathers hardware, build and app identifiers into
 * a POST and stores the returned tag under the v2_device key, which LogAction sends as the device
 * id in its log requests.
 */
package com.melbezo.su.smartcalendar.action;

import android.content.Context;
import android.os.Build;

import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.base.BaseAction;
import com.melbezo.su.smartcalendar.util.LogHelper;
import com.melbezo.su.smartcalendar.util.system.PhoneUtil;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;

import info.ixdatro.android.nbaselibrary.base.NBaseAction;
import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonAction extends BaseAction {


    /**
     * post方式
     */
    public static void device(final Context context) {
        HashMap<String, Object> params = new HashMap<>();
        String email = SP.getSpString(context, "user_email");
        // The email is sent only when one is saved. The remaining fields are added
        // unconditionally.
        if (!StringUtil.isEmpty(email)) {
            params.put("email", email);
        }
        params.put("imei", PhoneUtil.getIMEI(context));
        params.put("vendor", Build.MANUFACTURER);
        params.put("channel", SystemUtil.getAndroidManifestMetaData(context, "UMENG_CHANNEL"));
        params.put("model", Build.MODEL);
        params.put("ver", String.valueOf(SystemUtil.getVersionCode(context)));
        params.put("mac", PhoneUtil.getMac(context));
        params.put("imsi", PhoneUtil.getIMSI(context));
        params.put("android", String.valueOf(Build.VERSION.SDK_INT));
        post("https://api.memo-app.example/api.php/v2/Common/device", params, new NBaseAction.HttpActionStringListener() {
            @Override
            public void success(String s) {
                try {
                    JSONObject dataJsonObject = new JSONObject(s);
                    // The id is read from data.tag. A response missing either key throws
                    // JSONException, which is only printed, and the stored id is left as it was.
                    String deviceid = dataJsonObject.getJSONObject("data").getString("tag");
                    SP.saveSpString(context, "v2_device", deviceid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int errorCode, String message, boolean inMain) {
                // Network errors are only logged, and the stored device id is not touched.
                LogHelper.e("ixdatro_network", "device请求失败,responseCode：" + errorCode + " message:" + StringUtil.convertUnicode(message));
            }
        }).execute();
    }

}
