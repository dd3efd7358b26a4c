/*
 * Launch screen that either unlocks with a stored pattern, optionally preceded by fingerprint, or
 * shows a brief welcome before opening SmartNoteActivity. onCreate clears all notifications, and
 * onResume re-reads the shared-preference flags every time the screen returns. With a pattern
 * enabled and stored, it swaps in the password layout, sets up the logo, its slide-in animation
 * and the pattern listener, and shows the fingerprint panel instead when that is enabled. Either
 * successful unlock starts the same intent and finishes this activity. Without a pattern, a
 * background thread waits out a short delay and moves on.
 */
package com.melbezo.su.smartcalendar;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melbezo.su.smartcalendar.activity.SmartNoteActivity;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.base.BaseActivity;
import com.melbezo.su.smartcalendar.controller.FingerprintController;
import com.melbezo.su.smartcalendar.util.LogHelper;
import com.melbezo.su.smartcalendar.util.MD5Util;
import com.melbezo.su.smartcalendar.util.NinePointLineView;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.util.Locale;

/**
 * WelcomeNote类
 * 启动页，验证手势密码，指纹密码
 */
public class WelcomeNote extends BaseActivity {

    /**
     * Minimum time in milliseconds the plain welcome layout stays up; setWelcome sleeps off
     * whatever part of it has not already elapsed.
     */
    private static final int TIME = 500;
    private SimpleDraweeView icon;
    /**
     * Pattern view, made visible and faded in only once the logo's slide animation ends.
     */
    private NinePointLineView nine;
    private LinearLayout nineLv;
    /**
     * Fingerprint panel, shown instead of the pattern panel when fingerprint unlock is enabled;
     * the button inside it switches back to the pattern.
     */
    private RelativeLayout fingerLv;
    private TextView fingerMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        cancelNotification();//打开应用的时候，取消提示栏
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 判断是否设置过手势密码
        if (SP.getSpBoolean(this, "ifpassword", false) && !StringUtil.isEmpty(SP.getSpString(this, "movepassword"))) {
            // Both the flag and a non-empty stored pattern hash are required, so a flag left on
            // without a stored pattern falls through to the plain welcome. The views below are
            // looked up only after this call because they belong to the password layout.
            setContentView(R.layout.activity_password);
            // One intent serves both unlock paths; whichever succeeds first starts it and finishes
            // this screen.
            final Intent intent = new Intent(this, SmartNoteActivity.class);
            nineLv = (LinearLayout) findViewById(R.id.nine_pwd);
            fingerLv = (RelativeLayout) findViewById(R.id.finger_pwd);
            TextView fingerBtn = (TextView) findViewById(R.id.finger_btn);

            // Order matters: setAnimation uses icon, which setUserLogo assigns, and its end
            // handler uses nine, which setNinePassword assigns right after, well before the
            // animation can end.
            setUserLogo();
            setAnimation(intent);
            setNinePassword(intent);
            // 判断是否打开指纹密码
            if (SP.getSpBoolean(this, "fingerpassword", false) && FingerprintController.getInstance(this).checkFingerEnable() != 1) {
                // The pattern panel is hidden but still wired, so the button below can fall back
                // to it at any time.
                fingerLv.setVisibility(View.VISIBLE);
                nineLv.setVisibility(View.GONE);
                setFingerPassword(intent);
                fingerBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fingerLv.setVisibility(View.GONE);
                        nineLv.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                // Fingerprint off, or checkFingerEnable returned 1: only the pattern panel shows
                // and no fingerprint authentication starts.
                fingerLv.setVisibility(View.GONE);
                nineLv.setVisibility(View.VISIBLE);
            }
        } else {
            // No usable pattern, so the lock screen is skipped entirely.
            setWelcome();
        }
    }

    /**
     * A running fingerprint authentication ends when the screen is left (unlocked by pattern or
     * not); onResume starts it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        FingerprintController.getInstance(this).cancelFingerAuth();
        FingerprintController.getInstance(this).setAuthListener(null);
    }

    /**
     * Status 4 or 3 from checkFingerEnable only sets a message; authentication starts only for 0,
     * and any other status leaves the text unchanged with nothing listening. Results then arrive
     * through the listener: error and failure turn the text red, help only updates it, success
     * unlocks, and cancel does nothing.
     */
    private void setFingerPassword(final Intent intent) {
        // 指纹识别
        fingerMsg = (TextView) findViewById(R.id.finger_text);
        int fingerStatus = FingerprintController.getInstance(this).checkFingerEnable();
        if (fingerStatus == 4) {
            fingerMsg.setText(getResources().getString(R.string.finger_no_finger));
        } else if (fingerStatus == 3) {
            fingerMsg.setText(getResources().getString(R.string.finger_no_permission));
        } else if (fingerStatus == 0) {
            FingerprintController.getInstance(this).startFingerAuth();
            FingerprintController.getInstance(this).setAuthListener(new FingerprintController.FingerAuthListener() {
                @Override
                public void error(String error) {
                    fingerMsg.setText(error);
                    fingerMsg.setTextColor(getResources().getColor(R.color.holo_red_light));
                }

                @Override
                public void help(String help) {
                    // Only the text changes here, so a red colour left by an earlier error or
                    // failure stays.
                    fingerMsg.setText(help);
                }

                @Override
                public void success() {
                    startActivity(intent);
                    finish();
                }

                @Override
                public void failure() {
                    fingerMsg.setText(getResources().getString(R.string.finger_auth_error));
                    fingerMsg.setTextColor(getResources().getColor(R.color.holo_red_light));
                }

                @Override
                public void cancel() {
                }
            });
        }
    }

    /**
     * The MD5 of the drawn pattern string must equal the stored hash after it is uppercased with
     * Locale.CHINA, so the stored value may be in either case but getNewMd5 must yield uppercase
     * for a match.
     */
    private void setNinePassword(final Intent intent) {
        nine = (NinePointLineView) findViewById(R.id.ninePoint);
        nine.setOnCompletedListener(new NinePointLineView.OnCompletedListener() {

            @Override
            public void result(String password) {
                // 验证密码是否正确
                String pas = SP.getSpString(WelcomeNote.this, "movepassword");
                String inputPas = MD5Util.getNewMd5(password);
                if (inputPas.equals(pas.toUpperCase(Locale.CHINA))) {
                    startActivity(intent);
                    finish();
                } else {
                    // On mismatch the drawn points are marked wrong (1500 is passed to wrongPoint)
                    // and a login error is toasted; the screen stays for another attempt.
                    nine.wrongPoint(1500);
                    SystemUtil.toastMessage(WelcomeNote.this, getResources().getString(R.string.error_login));
                }
            }
        });
    }

    // 记事本的欢迎页
    private void setWelcome() {
        // The welcome layout is set again because this runs from onResume; the wait runs on a new
        // thread so the sleep does not block the main thread.
        setContentView(R.layout.activity_welcome);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Elapsed time covers only creating the intent, usually close to zero, so the
                // thread sleeps nearly all of TIME; for example, 3 ms elapsed gives a 497 ms
                // sleep. An interrupt is logged and navigation still goes ahead.
                int start = (int) System.currentTimeMillis();
                Intent intent = new Intent(WelcomeNote.this, SmartNoteActivity.class);
                int end = (int) System.currentTimeMillis();
                if ((end - start) < TIME) {
                    try {
                        Thread.sleep(TIME - (end - start));
                    } catch (InterruptedException e) {
                        LogHelper.logException(e);
                        e.printStackTrace();
                    }
                }
                startActivity(intent);
                finish();
            }
        }).start();
    }


    private void setUserLogo() {
        icon = (SimpleDraweeView) findViewById(R.id.icon);

        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                .setRoundingParams(RoundingParams.asCircle())// 设置为圆形
                .setFadeDuration(1000)// 渐显时间
                .build();
        icon.setHierarchy(hierarchy);

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse("res:///2130903040"))
                .build();
        icon.setController(controller);
    }

    // 启动页动画
    private void setAnimation(final Intent intent) {
        // 平移动画
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0.0f, 0.0f, 72.0f, 0.0f);// 坐标
        // The logo moves from 72 pixels below its place up to it; with the 300 ms offset and 500
        // ms duration it settles about 800 ms after starting, and only then is the pattern view
        // revealed.
        translateAnimation.setDuration(500);// 时间
        translateAnimation.setFillAfter(true);// 动画结束后保持不变
        translateAnimation.setStartOffset(300);// 开始动画之前的停顿
        translateAnimation.setInterpolator(new DecelerateInterpolator());// 逐渐减速，先快后慢
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                nine.setVisibility(View.VISIBLE);
                // 渐变动画
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(1000);
                nine.startAnimation(alphaAnimation);
            }
        });
        icon.startAnimation(translateAnimation);
    }

    // 取消notification
    private void cancelNotification() {
        // cancelAll removes every notification this app has posted, not a single one.
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(ns);
        mNotificationManager.cancelAll();
    }
}
