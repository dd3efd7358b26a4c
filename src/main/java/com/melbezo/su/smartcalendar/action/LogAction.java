/*
 * Sends diagnostic data to the server's log endpoints as POSTs carrying the session headers from
 * getSession(). log() and exception() attach the device id stored by CommonAction.device(), and
 * debug() reports its outcome to an optional callback. Failures are at most logged, and log() and
 * exception() ignore the response body.
 */
package com.melbezo.su.smartcalendar.action;

import android.content.Context;

import com.melbezo.su.smartcalendar.app.MyApplication;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.base.BaseAction;
import com.melbezo.su.smartcalendar.util.LogHelper;

import info.ixdatro.android.nbaselibrary.base.NBaseAction;

import java.util.HashMap;

public class LogAction extends BaseAction {

    /**
     * post方式
     */
    public static void log(Context context, String type, String log) {
        // Device id, type and log text are sent as form fields. The type value is passed through
        // unchanged.
        HashMap<String, Object> params = new HashMap<>();
        params.put("device", SP.getSpString(context, "v2_device"));
        params.put("type", type);
        params.put("log", log);
        post("https://api.memo-app.example/api.php/v2/Log/log", params, new NBaseAction.HttpActionStringListener() {
            @Override
            public void success(String s) {

            }

            @Override
            public void error(int errorCode, String message, boolean inMain) {
                LogHelper.e("ixdatro_network", "code:" + errorCode + " message:" + message);
            }
        }).setHeaderMap(getSession()).execute();
    }

    /**
     * post方式
     */
    public static void debug(String debug, final ActionSuccessResponse actionSuccessResponse) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("debug", debug);
        post("https://api.memo-app.example/api.php/v2/Log/debug", params, new NBaseAction.HttpActionStringListener() {
            @Override
            public void success(String s) {
                if (actionSuccessResponse != null) {
                    // A successful response carries no data back, so the callback gets null.
                    actionSuccessResponse.success(null);
                }
            }

            @Override
            public void error(int errorCode, String message, boolean inMain) {
                if (actionSuccessResponse != null) {
                    // Server and network errors reach the callback as an error code and message.
                    actionSuccessResponse.failure(errorCode, message);
                }
            }
        }).setHeaderMap(getSession()).execute();
    }

    /**
     * Unlike log(), this reads the device id through the application context, so callers pass no
     * context. Success and error are both ignored, so nothing is reported if the upload fails.
     */
    public static void exception(String exception) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("exception", exception);
        params.put("device", SP.getSpString(MyApplication.getContext(), "v2_device"));
        post("https://api.memo-app.example/api.php/v2/Log/exception", params, new NBaseAction.HttpActionStringListener() {
            @Override
            public void success(String s) {

            }

            @Override
            public void error(int errorCode, String message, boolean inMain) {
            }
        }).setHeaderMap(getSession()).execute();
    }

}
