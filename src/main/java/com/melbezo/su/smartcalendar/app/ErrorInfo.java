/*
 * Integer error codes: two general request codes in the 10001xx range, and server and user-account
 * codes sharing the 2015 prefix.
 */
package com.melbezo.su.smartcalendar.app;

public interface ErrorInfo {

    int API_REQUEST_ERROR = 1000101;
    int API_DATA_ERROR = 1000102;
    int API_SERVER_ERROR = 201500001;

    /**
     * User-account codes share the 201502 prefix and run from 001 to 009.
     */
    int ERROR_USER_REG_EMPTY_EMAIL = 201502001;
    int ERROR_USER_REG_EMPTY_PASSWORD = 201502002;
    int ERROR_USER_REG_USERNAME_EXIT = 201502003;
    int ERROR_NO_USER_REG = 201502004;
    int ERROR_PASSWORD = 201502005;
    int ERROR_SESSION_OUT = 201502006;
    int ERROR_RESET_CODE_UESD = 201502007;
    int ERROR_RESET_CODE_TIMEOUT = 201502008;
    int ERROR_NO_RESET_CODE = 201502009;


}
