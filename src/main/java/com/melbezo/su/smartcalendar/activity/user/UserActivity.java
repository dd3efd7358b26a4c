/*
 * Shows the signed-in account's profile from values kept in shared preferences, and lets the user
 * sign out, open the name or password screens, or start a cloud sync. onCreate wires the click
 * handlers and fills the views once from the stored values. Each onResume asks UserAction for
 * fresh user info, and on success setUserInfo refills the same views on the UI thread. A failure
 * code travels as a message through MyHandler to handleMessage, which sends the user to
 * LoginActivity for the unregistered and session-timeout codes.
 */
package com.melbezo.su.smartcalendar.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.account.sync.AppSyncUtil;
import com.melbezo.su.smartcalendar.action.LogAction;
import com.melbezo.su.smartcalendar.action.UserAction;
import com.melbezo.su.smartcalendar.app.ErrorInfo;
import com.melbezo.su.smartcalendar.app.MyApplication;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.base.BaseAction;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.util.TimeUtil;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;
import com.umeng.analytics.MobclickAgent;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

@AnnotationView(R.layout.activity_user)
public class UserActivity extends BaseFragmentActivity {

    @AnnotationView(R.id.userid)
    private TextView userIdTv;

    @AnnotationView(R.id.username)
    private TextView usernameTv;

    @AnnotationView(R.id.email)
    private TextView emailTv;

    @AnnotationView(R.id.regtime)
    private TextView regTimeTv;

    @AnnotationView(R.id.spacesize)
    private TextView spaceTv;

    @AnnotationView(R.id.userlevel)
    private TextView userlevelTv;
    @AnnotationView(R.id.exit)
    private TextView btnExit;
    @AnnotationView(R.id.logo)
    private ImageView logo;
    @AnnotationView(R.id.changepwd)
    private TextView changePwd;
    @AnnotationView(R.id.whiteLine)
    private LinearLayout  nextLine;
    @AnnotationView(R.id.title)
    private RelativeLayout title;


    @AnnotationView(R.id.sync)
    private RelativeLayout sync;

    @AnnotationView(R.id.sync_time)
    private TextView syncTime;


    /**
     * Created in onCreate before any request is made, because the failure callback of loadUserInfo
     * posts its error code to this handler.
     */
    private MyHandler handler;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        handler = new MyHandler(this);
        initActionBar(R.layout.actionbar_back, getString(R.string.ab_user_title));
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signs out through UserAction, ends the analytics profile session, then closes
                // the screen.
                UserAction.exit(UserActivity.this);
                MobclickAgent.onProfileSignOff();
                finish();
            }
        });

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserActivity.this, ChangeNameActivity.class));
            }
        });

        changePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserActivity.this, ChangePasswordActivity.class));
            }
        });

        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sync runs only when the "autosave" preference is true; otherwise a toast asks
                // the user to turn on cloud sync in the settings screen.
                if (!SP.getSpBoolean(MyApplication.getContext(), "autosave", false)) {
                    SystemUtil.toastMessage(UserActivity.this, "请在设置中心开启云同步");
                } else {
                    LogAction.log(UserActivity.this, "active_sync", "");
                    showProgressDialog("云同步中......");
                    // The sync work runs on a background thread so that the sync calls and the
                    // long sleep never block the UI thread; the "started" toast below appears at
                    // once, before any of this work is done.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AppSyncUtil.startSyncSetting();
                            // Stores -1 under SYNC_VERSION before the forced sync call below.
                            SP.saveSpInt(MyApplication.getContext(), "SYNC_VERSION", -1);
                            // The progress dialog closes before the wait, so the user is not held
                            // behind it for the whole sleep.
                            dismissProgressDialogInThread();
                            // Give the sync settings time to apply before the forced sync
                            try {
                                Thread.sleep(11000);
                            } catch (InterruptedException e) {
                                // An interruption is only logged, and the forced sync still runs
                                // afterwards.
                                e.printStackTrace();
                            }
                            AppSyncUtil.sync(true);
                        }
                    }).start();
                    SystemUtil.toastMessage(UserActivity.this, "开始云同步");
                }
            }
        });
        setUserInfo();
    }

    private void loadUserInfo() {
        // The success result object is not used: the views are refilled from preferences, and
        // runOnUiThread moves that work onto the UI thread. Failures go to the handler, which was
        // created on the UI thread in onCreate.
        UserAction.getUserInfo(this, new BaseAction.ActionSuccessResponse() {
            @Override
            public void success(Object object) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setUserInfo();
                    }
                });
            }

            @Override
            public void failure(int code, String message) {
                SystemUtil.sendMessage(handler, code);
            }
        });
    }

    private void setUserInfo() {
        userIdTv.setText("sid:"+SP.getSpString(this, "user_id"));
        usernameTv.setText(SP.getSpString(this, "user_uesrname"));
        emailTv.setText(SP.getSpString(this, "user_email"));
        // Appending "000" multiplies the stored value by 1000 before formatting, e.g. "1500000000"
        // becomes "1500000000000".
        regTimeTv.setText(TimeUtil.getFormatTime(SP.getSpString(this, "user_reg_time") + "000", getString(R.string.time_format_ymd)));

        // An empty stored value becomes 0, but a non-numeric one would make Float.valueOf throw
        // NumberFormatException.
        float space = StringUtil.isEmpty(SP.getSpString(this, "user_space", "0")) ? 0 : Float.valueOf(SP.getSpString
                (this, "user_space", "0"));
        float maxSize = StringUtil.isEmpty(SP.getSpString(this, "v2_maxsize", "0")) ? 0 : Float.valueOf(SP.getSpString(this,
                "v2_maxsize", "0"));
        // Example: space 2097152 is 2048 KB, which is at least 1024, so it shows "2.00MB"; maxSize
        // 104857600 shows "100MB", so the text reads "2.00MB/100MB".
        spaceTv.setText(getSpaceSize(space) + "/" + getMaxSize(maxSize));

        userlevelTv.setText("Lv " + SP.getSpString(this, "user_level"));
        // Offset the level line by the share of points reached towards the next level
        float point = SP.getSpInt(this, "v2_point",1);
        float nextPoint = SP.getSpInt(this, "v2_next_point",1);
        // Float division gives the share of the screen width. For example, point 30 and nextPoint
        // 120 on a 1080-pixel-wide screen give a 270-pixel left margin. With the default values of
        // 1 the margin is the full width.
        int percentLeft = (int) (SystemUtil.getPhoneWidth(this)*(point/nextPoint));
        // -1 is MATCH_PARENT for both sizes, so the left margin is the only thing that moves the
        // line.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1,-1);
        layoutParams.setMargins(percentLeft, 0, 0, 0);
        nextLine.setLayoutParams(layoutParams);

        // A stored value of 0, the default, means no successful sync is recorded, and the label is
        // left blank.
        long syncLastSuccessTime = SP.getSpLong(MyApplication.getContext(), "sync_last_success", 0);
        if (syncLastSuccessTime > 0) {
            syncTime.setText(getString(R.string.user_sync_time, TimeUtil.getFormatTime(syncLastSuccessTime, "MM/dd HH:mm")));
        } else  {
            syncTime.setText("");
        }
    }

    /**
     * Divides by 1024 once for KB and again for MB, with two decimals. Example: 512000 gives
     * 500.00KB.
     */
    private String getSpaceSize(float longSize) {
        float kSize = longSize / 1024;
        return kSize < 1024 ? String.format(Locale.getDefault(), "%.2fKB", kSize) : String.format(Locale.getDefault(), "%.2fMB", kSize / 1024);
    }

    /**
     * Same thresholds as getSpaceSize, but the value is cut to a whole number, e.g. 1.9 MB shows
     * as "1MB".
     */
    private String getMaxSize(float longSize) {
        float kSize = longSize / 1024;
        return kSize < 1024 ? String.format(Locale.getDefault(), "%dKB", (int) kSize) : String.format(Locale.getDefault(), "%dMB", (int) (kSize /
                1024));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on the name or password screens show when the
        // user comes back.
        loadUserInfo();
    }

    /**
     * Any code other than these two is ignored, and the screen stays as it is.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ErrorInfo.ERROR_NO_USER_REG:
                SystemUtil.toastMessage(this, getString(R.string.no_user_reg));
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case ErrorInfo.ERROR_SESSION_OUT:
                SystemUtil.toastMessage(this, getString(R.string.login_time_out));
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    /**
     * Holds the activity weakly, so a queued message does not keep a finished activity alive. If
     * the activity has been collected, the message is dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<UserActivity> mActivity;

        public MyHandler(UserActivity fragment) {
            mActivity = new WeakReference<UserActivity>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserActivity activity = mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

}
