/*
 * Server endpoint URLs, each built at compile time by appending a controller/action path to the
 * shared API_HEADER base, so changing the base moves every endpoint at once. Because it extends
 * Constant, implementers also get all the app constants.
 */
package com.melbezo.su.smartcalendar.app;

/**
 * 接口参数
 */

public interface ConstantApi extends Constant {

    /**
     * The base ends without a slash, and each path appended below starts with one.
     */
    String API_HEADER = "https://api.notes-app.example/api.php/v2";

    /**
     * app常规接口
     */
    String API_APP_VERSION = API_HEADER + "/Info/version";
    String API_APP_INFO = API_HEADER + "/Info/info";
    String API_APP_NOTICE = API_HEADER + "/Info/notice";

    /**
     * 用户相关接口
     */
    String API_LOGIN = API_HEADER + "/User/login";
    String API_LOGIN_OTHER = API_HEADER + "/User/loginOther";
    String API_USER_REG = API_HEADER + "/User/regNewUser";
    String API_USER_REG_OTHER = API_HEADER + "/User/regNewUserOther";
    String API_USER_FORGET_PASSWORD = API_HEADER + "/User/forgetPassword";
    String API_USER_RESET_PASSWORD = API_HEADER + "/User/resetPassword";
    String API_USER_CHANGE_PASSWORD = API_HEADER + "/User/changePassword";
    String API_USER_SAVE_NAME = API_HEADER + "/User/saveUsername";
    String API_USER_INFO = API_HEADER + "/User/getUserInfo";
    String API_USER_OPEN_APP = API_HEADER + "/User/openApp";

    /**
     * 日志统计接口
     */
    String API_LOG = API_HEADER + "/Log/log";
    String API_EXCEPTION = API_HEADER + "/Log/exception";
    String API_DEBUG = API_HEADER + "/Log/debug";
    String API_DEVICE = API_HEADER + "/Common/device";

    /**
     * 同步接口
     */
    String API_YUN_SYNC = API_HEADER + "/Yun/sync";
    String API_YUN_SING = API_HEADER + "/Yun/sign";

    /**
     * 备份接口
     */
    String API_BACK_UPLOAD = API_HEADER + "/Backup/upload_2";
    String API_BACK_DELETE = API_HEADER + "/Backup/delete_2";
    String API_BACK_LIST = API_HEADER + "/Backup/lists";
    String API_BACK_RESTORE = API_HEADER + "/Backup/restore";
}
