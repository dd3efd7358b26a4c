/*
 * Bound service that hosts the authenticator: onCreate builds one AccountAuthenticator, and onBind
 * hands the system its binder, so binding relies on onCreate having run first, which Android
 * ensures.
 */
package com.melbezo.su.smartcalendar.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.melbezo.su.smartcalendar.util.LogHelper;

public class AccountService extends Service {
    /**
     * Log tag shared by the service, the authenticator and AccountController.
     */
    public static final String TAG = "ixdatro_sync";
    /**
     * Account type that AccountController uses for every Account it builds and lists.
     */
    public static final String ACCOUNT_TYPE = "info.ixdatro.calendar.account";
    private AccountAuthenticator accountAuthenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        accountAuthenticator = new AccountAuthenticator(this);
        LogHelper.Log_I(TAG, "AccountService onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.Log_I(TAG, "AccountService onDestroy");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogHelper.Log_I(TAG, "AccountService onBind");
        return accountAuthenticator.getIBinder();
    }
}
