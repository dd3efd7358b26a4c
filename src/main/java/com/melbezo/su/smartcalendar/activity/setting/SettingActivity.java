/*
 * Settings screen whose checkboxes mirror preference keys. Each box is loaded from its key in
 * onCreate, and its listener writes the new value back; some listeners also log the change or
 * clear NoteSortController's queue. The password box stores nothing itself: it opens
 * SetPwdActivity to set or cancel the gesture password. onResume re-reads the stored state to
 * correct that box, using flag so the correction does not open the screen again. The fingerprint
 * box depends on both the password box and FingerprintController's status. Turning on cloud backup
 * goes through a login or confirmation dialog before the first sync starts, and a sync is
 * requested when the screen is destroyed.
 */
package com.melbezo.su.smartcalendar.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.account.sync.AppSyncUtil;
import com.melbezo.su.smartcalendar.action.LogAction;
import com.melbezo.su.smartcalendar.action.UserAction;
import com.melbezo.su.smartcalendar.activity.user.LoginActivity;
import com.melbezo.su.smartcalendar.app.MyApplication;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.controller.FingerprintController;
import com.melbezo.su.smartcalendar.controller.NoteSortController;
import com.melbezo.su.smartcalendar.util.MD5Util;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;
import com.umeng.analytics.MobclickAgent;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

@AnnotationView(R.layout.activity_setting)
public class SettingActivity extends BaseFragmentActivity {

    @AnnotationView(R.id.set_oldtime)
    private CheckBox oldTimeCk;
    @AnnotationView(R.id.set_timesort)
    private CheckBox timesortCk;
    @AnnotationView(R.id.set_timesortnew)
    private CheckBox timesortNewCk;
    @AnnotationView(R.id.set_color)
    private CheckBox colorCk;
    @AnnotationView(R.id.set_voice)
    private TextView voiceSet;
    @AnnotationView(R.id.set_password)
    private CheckBox passwordCk;
    @AnnotationView(R.id.set_finger)
    private CheckBox fingerCk;

    @AnnotationView(R.id.li_finger)
    private LinearLayout fingerView;
    @AnnotationView(R.id.set_location)
    private CheckBox locationCk;
    @AnnotationView(R.id.set_auto)
    private CheckBox autoBackupCk;

    // set while onResume restores the password checkbox, so no SetPwdActivity is opened
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle arg0) {

        super.onCreate(arg0);
        initActionBar(R.layout.actionbar_back, getString(R.string.ab_setting_title));
        checkWRITE();

        if (SP.getSpBoolean(this, "ifpassword", false)) {
            if (SP.getSpString(this, "movepassword").equals("") || SP.getSpString(this, "movepassword") == null) {
                passwordCk.setChecked(false);
            } else {
                passwordCk.setChecked(true);
            }
        } else {
            passwordCk.setChecked(true);
        }
        // Defaults to true when the key is unset, unlike the sort and colour boxes, which default
        // to false.
        oldTimeCk.setChecked(SP.getSpBoolean(SettingActivity.this, "oldtime", true));
        oldTimeCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SP.saveSpBoolean(SettingActivity.this, "oldtime", isChecked);
                if (isChecked) {
                    LogAction.log(SettingActivity.this, "setting", "oldTime");
                    NoteSortController.clearFreeQueue();
                }
            }

        });

        timesortCk.setChecked(SP.getSpBoolean(this, "sorttimenew", false));
        // The two time-sort boxes exclude each other: checking one unchecks the other and saves
        // false for the other's key. The unchecking fires the other listener with false, which
        // only saves false again, so the two listeners do not loop.
        timesortCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                SP.saveSpBoolean(SettingActivity.this, "sorttimenew", isChecked);
                if (isChecked) {
                    LogAction.log(SettingActivity.this, "setting", "timeSort");
                    timesortNewCk.setChecked(false);
                    SP.saveSpBoolean(SettingActivity.this, "sorttime", false);
                    NoteSortController.clearFreeQueue();
                }
            }
        });
        timesortNewCk.setChecked(SP.getSpBoolean(this, "sorttime", false));
        timesortNewCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                SP.saveSpBoolean(SettingActivity.this, "sorttime", isChecked);
                if (isChecked) {
                    LogAction.log(SettingActivity.this, "setting", "timeSortNew");
                    timesortCk.setChecked(false);
                    SP.saveSpBoolean(SettingActivity.this, "sorttimenew", false);
                    NoteSortController.clearFreeQueue();
                }
            }

        });

        colorCk.setChecked(SP.getSpBoolean(this, "sortcolor", false));
        colorCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LogAction.log(SettingActivity.this, "setting", "colorSort");
                }
                SP.saveSpBoolean(SettingActivity.this, "sortcolor", isChecked);
            }
        });

        locationCk.setChecked(SP.getSpBoolean(this, "autolocation", true));
        locationCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LogAction.log(SettingActivity.this, "setting", "location");
                }
                SP.saveSpBoolean(SettingActivity.this, "autolocation", isChecked);
            }
        });

        voiceSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, VoiceActivity.class));
            }
        });

        // Set before this listener is attached, so the initial value does not open SetPwdActivity;
        // onResume then replaces it with the state derived from the stored hash.
        passwordCk.setChecked(SP.getSpBoolean(this, "ifpassword", false));
        passwordCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    LogAction.log(SettingActivity.this, "setting", "nine password");
                }
                // The fingerprint box stays usable only while the password box is checked and the
                // controller returns 0. This is re-evaluated on every change, including the
                // changes made in onResume.
                fingerCk.setEnabled(isChecked && FingerprintController.getInstance(SettingActivity.this).checkFingerEnable() == 0);

                // flag is true only inside onResume, so only a user's change opens SetPwdActivity.
                // Checking the box asks for a new pattern; unchecking it asks for the current one
                // so it can be removed.
                if (!flag) {
                    Intent intent = new Intent(SettingActivity.this, SetPwdActivity.class);
                    intent.putExtra(SetPwdActivity.TYPE, isChecked ? SetPwdActivity.PWS_SET : SetPwdActivity.PWD_CANCEL);
                    startActivity(intent);
                }
            }
        });

        // Read once in onCreate. Status 1 hides the whole fingerprint row, and the click handler
        // below uses this captured value instead of asking the controller again.
        final int fingerStatus = FingerprintController.getInstance(this).checkFingerEnable();
        fingerView.setVisibility(fingerStatus == 1 ? View.GONE : View.VISIBLE);

        fingerCk.setEnabled(fingerStatus == 0 && passwordCk.isChecked());
        fingerCk.setChecked(SP.getSpBoolean(this, "fingerpassword", false));
        fingerCk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tried in order: status 3, then status 4, then an unchecked password box; only
                // the first condition that matches shows its message.
                if (fingerStatus == 3) {
                    showMessage("APP没有权限使用指纹识别设备，请前往手机权限中心开启权限");
                } else if (fingerStatus == 4) {
                    showMessage("手机指纹识别设备中没有添加任何指纹，请前往手机设置中心添加指纹");
                } else if (!passwordCk.isChecked()) {
                    showMessage("开启指纹识别前需要先设置手势密码，请点击 开启手势密码");
                }
            }
        });
        fingerCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    LogAction.log(SettingActivity.this, "setting", "nine password");
                }
                SP.saveSpBoolean(SettingActivity.this, "fingerpassword", b);
            }
        });

        // A logged-out user always sees backup off, whatever "autosave" holds.
        if (UserAction.isLogin(this)) {
            autoBackupCk.setChecked(SP.getSpBoolean(this, "autosave", false));
        } else {
            autoBackupCk.setChecked(false);
        }

        autoBackupCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value is saved before any dialog. If showYunToast later unchecks the box,
                // this listener runs again with false, which saves false and writes -1 to
                // SYNC_VERSION.
                SP.saveSpBoolean(SettingActivity.this, "autosave", isChecked);

                if (isChecked) {
                    showYunToast();
                }else{
                    SP.saveSpInt(MyApplication.getContext(), "SYNC_VERSION", -1);
                }
            }
        });
    }

    /**
     * When logged out, the box is unchecked at once and the dialog button opens LoginActivity.
     * When logged in, a confirmation dialog appears: confirming starts the first sync, and the
     * other button unchecks the box.
     */
    private void showYunToast(){
        if (!UserAction.isLogin(this)) {
            autoBackupCk.setChecked(false);
            showMessage("请登录后开通云备份功能,前往登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                }
            });
        } else {
            showMessage("当前云同步处于测试阶段,重要备忘建议进行云备份.有任何问题请随时和我们反馈,确定开通云同步功能?", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFirstSyncing();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoBackupCk.setChecked(false);
                }
            });
        }
    }

    /**
     * Shows the progress dialog, creates the sync account on the calling thread and saves
     * "autosave" again. It then runs the sync setup on a new thread, which dismisses the dialog
     * through dismissProgressDialogInThread when the setup returns.
     */
    private void startFirstSyncing() {
        showProgressDialog("同步开启中......");
        AppSyncUtil.createSyncAccount();
        SP.saveSpBoolean(this, "autosave", true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppSyncUtil.startSyncSetting();
                dismissProgressDialogInThread();
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Raised before any setChecked call so the password listener skips opening SetPwdActivity,
        // and lowered again afterwards.
        flag = true;
        if (passwordCk != null) {
            // The box ends up checked only when "ifpassword" is true, the stored hash is non-empty
            // and MD5Util.checkPassword accepts it; a rejected hash also shows a toast. Returning
            // from a cancelled SetPwdActivity therefore unchecks a box the user had just checked.
            if (SP.getSpBoolean(this, "ifpassword", false)) {
                if (StringUtil.isEmpty(SP.getSpString(this, "movepassword"))) {
                    passwordCk.setChecked(false);
                } else {
                    if (!MD5Util.checkPassword(SP.getSpString(this, "movepassword"))) {
                        SystemUtil.toastMessage(SettingActivity.this, getString(R.string.set_pwd_error));
                        passwordCk.setChecked(false);
                    } else {
                        passwordCk.setChecked(true);
                    }
                }
            } else {
                passwordCk.setChecked(false);
            }
        }
        flag = false;
        MobclickAgent.onResume(this);
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs each time the screen is destroyed, after the superclass cleanup.
        AppSyncUtil.syncData(true);
    }
}
