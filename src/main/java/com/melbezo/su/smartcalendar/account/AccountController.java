/*
 * Process-wide helper that adds, removes and lists accounts of AccountService.ACCOUNT_TYPE through
 * the system AccountManager obtained from the application context. getInstance lazily creates the
 * singleton and rebuilds it if its manager is null, and getAccountManager repeats that null check
 * for calls on an existing instance. The username overloads wrap the name in an Account of the
 * app's type before delegating.
 */
package com.melbezo.su.smartcalendar.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Build;

import com.melbezo.su.smartcalendar.app.MyApplication;
import com.melbezo.su.smartcalendar.util.LogHelper;

public class AccountController {
    private static AccountController instance;
    public AccountManager accountManager = AccountManager.get(MyApplication.getContext());

    public static AccountController getInstance() {
        if (instance == null || instance.accountManager == null) {
            instance = new AccountController();
        }
        return instance;
    }

    public AccountManager getAccountManager() {
        if (accountManager == null) {
            accountManager = AccountManager.get(MyApplication.getContext());
        }
        return accountManager;
    }

    public Account getAccount(String name) {
        return new Account(name, AccountService.ACCOUNT_TYPE);
    }

    public boolean addAccount(String username, String password) {
        return addAccount(getAccount(username), password);
    }

    /**
     * remove account
     *
     * @param username account
     */
    public void removeAccount(String username) {
        removeAccount(getAccount(username));
    }

    /**
     * add an account
     *
     * @param account
     * @param password
     */
    public boolean addAccount(Account account, String password) {
        // The account is stored with the password and no user data, without any UI; a false return
        // (for example when the account already exists) or a thrown exception both end in false.
        try {
            if (getAccountManager().addAccountExplicitly(account, password, null)) {
                LogHelper.Log_I(AccountService.TAG, "addAccountExplicitly success");
                return true;
            }
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        return false;
    }

    /**
     * remove an account
     *
     * @param account
     */
    public void removeAccount(Account account) {
        try {
            // removeAccountExplicitly exists only from API 22 (LOLLIPOP_MR1), so on older versions
            // this method does nothing at all.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (getAccountManager().removeAccountExplicitly(account)) {
                    LogHelper.Log_I(AccountService.TAG, "addAccountExplicitly success");
                }
            }
        } catch (Exception e) {
            LogHelper.logException(e);
        }
    }

    public void getAccounts() {
        // Writes each account's name and type to the log and returns nothing.
        final Account[] list = getAccountManager().getAccountsByType(AccountService.ACCOUNT_TYPE);
        for (Account account : list) {
            LogHelper.Log_E(AccountService.TAG, account.name + ":" + account.type);
        }
    }

}
