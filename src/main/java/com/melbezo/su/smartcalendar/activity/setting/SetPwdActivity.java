/*
 * Handles a nine-point gesture password in one of two modes, chosen by the TYPE extra. In set mode
 * the first pattern is held in savePassword and a second pattern must match it; only then does
 * commit store an MD5 hash of the pattern along with the "ifpassword" flag, while repaint starts
 * over. In cancel mode a single pattern is hashed and compared with the stored hash, and a match
 * clears both preference values and closes the screen. The pwdright flag links the pattern
 * listener to the commit button, and the two enable helpers keep each button's enabled state and
 * text colour in step.
 */
package com.melbezo.su.smartcalendar.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.util.MD5Util;
import com.melbezo.su.smartcalendar.util.NinePointLineView;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;

@AnnotationView(R.layout.activity_setpwd)
public class SetPwdActivity extends BaseFragmentActivity {

    /**
     * Intent extra key for the mode; when the extra is missing, the screen runs in set mode.
     */
    public final static String TYPE = "type";
    public final static int PWS_SET = 1;
    public final static int PWD_CANCEL = 2;
    private String savePassword;
    @AnnotationView(R.id.repaint)
    private TextView repaint;
    @AnnotationView(R.id.message)
    private TextView message;
    @AnnotationView(R.id.ninePointLineView)
    private NinePointLineView ninePointLineView;
    @AnnotationView(R.id.commit)
    private TextView commit;
    @AnnotationView(R.id.menu)
    private LinearLayout menu;

    /**
     * True only after a repeat pattern has matched the first one; commit does nothing while it is
     * false.
     */
    private boolean pwdright = false;
    private int fType = PWS_SET;

    @Override
    protected void onCreate(Bundle arg0) {

        super.onCreate(arg0);
        initActionBar(R.layout.actionbar_back, getString(R.string.ab_password_title));
        fType = getIntent().getIntExtra(TYPE, PWS_SET);
        // Both buttons start disabled and are enabled only after a first pattern has been drawn.
        setRepaintEnabled(false);
        setCommitEnabled(false);

        if (fType == PWD_CANCEL) {
            message.setText(getResources().getString(R.string.pwd_set_cancel));
            // Cancel mode hides the menu layout and shows its own prompt instead.
            menu.setVisibility(View.GONE);
        } else {
            menu.setVisibility(View.VISIBLE);
        }

        ninePointLineView.setOnCompletedListener(new NinePointLineView.OnCompletedListener() {
            @Override
            public void result(String password) {
                if (fType == PWD_CANCEL) {
                    // The drawn pattern is hashed the same way commit stores it, so two hashes are
                    // compared; on a match both the flag and the stored hash are reset.
                    if (MD5Util.getNewMd5(password).equals(SP.getSpString(SetPwdActivity.this, "movepassword", ""))) {
                        SP.saveSpBoolean(SetPwdActivity.this, "ifpassword", false);
                        SP.saveSpString(SetPwdActivity.this, "movepassword", "");
                        finish();
                    } else {
                        ninePointLineView.wrongPoint(1500);
                        message.setText(SetPwdActivity.this.getResources().getString(R.string.error_login));
                    }
                } else {
                    // A null or empty savePassword means this is the first pattern, either on a
                    // fresh screen or after repaint has cleared it.
                    if (savePassword == null || savePassword.equals("")) {
                        savePassword = password;
                        message.setText(SetPwdActivity.this.getResources().getString(R.string.pwd_set_again));
                        ninePointLineView.clearPoint(800);
                        pwdright = false;
                        setRepaintEnabled(true);
                        setCommitEnabled(false);
                    } else {
                        // savePassword is kept on a mismatch, so the user can retry the repeat
                        // without redrawing the first pattern: first A, then B fails, then A again
                        // reaches the match branch.
                        if (savePassword.equals(password)) {
                            message.setText(SetPwdActivity.this.getResources().getString(R.string.pwd_set_new));
                            pwdright = true;
                            setRepaintEnabled(true);
                            setCommitEnabled(true);
                        } else {
                            message.setText(SetPwdActivity.this.getResources().getString(R.string.pwd_set_repeat));
                            pwdright = false;
                            ninePointLineView.wrongPoint(1500);
                            setRepaintEnabled(true);
                            setCommitEnabled(false);
                        }

                    }
                }
            }

        });


        ninePointLineView.setOnNineTouchListener(new NinePointLineView.OnNineTouchListener() {
            @Override
            public void onTouchEvent(int event) {
                // Only event code 2 changes the message; every other code is ignored.
                if (event == 2) {
                    message.setText(SetPwdActivity.this.getResources().getString(R.string.pwd_set_release));
                }
            }
        });

        repaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ninePointLineView != null) {
                    ninePointLineView.clearPoint();
                    // Reset to "" rather than null; both values send the next pattern down the
                    // first-pattern branch.
                    savePassword = "";
                    pwdright = false;
                    message.setText(SetPwdActivity.this.getResources().getString(R.string.pwd_set_msg));
                    setRepaintEnabled(false);
                    setCommitEnabled(false);
                }
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pwdright) {
                    SystemUtil.toastMessage(SetPwdActivity.this, R.string.pwd_set_right);
                    // Only the hash goes into preferences and to writePwdToData; the plain pattern
                    // stays in savePassword.
                    String password = MD5Util.getNewMd5(savePassword);
                    SP.saveSpBoolean(SetPwdActivity.this, "ifpassword", true);
                    SP.saveSpString(SetPwdActivity.this, "movepassword", password);
                    SystemUtil.writePwdToData(password);
                    finish();
                }
            }
        });

    }

    /**
     * Enabled buttons use main_font and disabled ones use enable_font, so the colour always
     * matches the enabled state; setCommitEnabled follows the same rule.
     */
    public void setRepaintEnabled(boolean is) {
        this.repaint.setEnabled(is);
        this.repaint.setTextColor(is ? getResources().getColor(R.color.main_font) : getResources().getColor(R.color.enable_font));
    }

    public void setCommitEnabled(boolean is){
        this.commit.setEnabled(is);
        this.commit.setTextColor(is ? getResources().getColor(R.color.main_font) : getResources().getColor(R.color.enable_font));
    }

}
