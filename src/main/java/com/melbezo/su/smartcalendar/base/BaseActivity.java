/*
 * Puts each screen into AppManager's shared activity stack when it is created and takes it out
 * when it is destroyed. An instance is therefore in that stack from creation to destruction.
 */
package com.melbezo.su.smartcalendar.base;

import android.app.Activity;
import android.os.Bundle;

import com.melbezo.su.smartcalendar.app.AppManager;

/**
 * Base of the old version's plain screens (the welcome page): kept in AppManager's activity stack.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }
}
