/*
 * Account authenticator for the app's account type, exposed to the system through AccountService's
 * binder. Only addAccount does real work: it returns an Intent for LoginActivity carrying the
 * caller's response object, so the system opens the login screen and that activity can report the
 * result back. hasFeatures answers false, and each other request just logs its name and returns
 * null.
 */
package com.melbezo.su.smartcalendar.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melbezo.su.smartcalendar.activity.user.LoginActivity;
import com.melbezo.su.smartcalendar.util.LogHelper;

public class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Context used to build the login intent; AccountService passes itself here.
     */
    private Context mContext;

    public AccountAuthenticator(Context context) {
        super(context);
        LogHelper.Log_I(AccountService.TAG, "AccountAuthenticator init");
        this.mContext = context;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse accountAuthenticatorResponse, String s) {
        LogHelper.Log_I(AccountService.TAG, "AccountAuthenticator editProperties");
        return null;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse accountAuthenticatorResponse, String s, String s1, String[] strings, Bundle bundle) throws NetworkErrorException {
        LogHelper.Log_I(AccountService.TAG, "AccountAuthenticator addAccount");
        // Returning KEY_INTENT rather than an account result tells AccountManager to launch this
        // activity, and the response extra lets the activity deliver the final outcome to the
        // original caller.
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, accountAuthenticatorResponse);
        Bundle bundle1 = new Bundle();
        bundle1.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle1;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, Bundle bundle) throws NetworkErrorException {
        LogHelper.Log_I(AccountService.TAG, "AccountAuthenticator confirmCredentials");
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String s, Bundle bundle) throws NetworkErrorException {
        LogHelper.Log_I(AccountService.TAG, "AccountAuthenticator getAuthToken");
        return null;
    }

    @Override
    public String getAuthTokenLabel(String s) {
        LogHelper.Log_I(AccountService.TAG, "AccountAuthenticator getAuthTokenLabel");
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String s, Bundle bundle) throws NetworkErrorException {
        LogHelper.Log_I(AccountService.TAG, "AccountAuthenticator updateCredentials");
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String[] strings) throws NetworkErrorException {
        LogHelper.Log_I(AccountService.TAG, "AccountAuthenticator hasFeatures");
        final Bundle result = new Bundle();
        // No feature is reported as supported, whatever names are asked for.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

}
