/*
 * Dialog that runs fingerprint authentication through the shared FingerprintController and reports
 * only success back to the caller. While the view is built it asks the controller for a status
 * code. Codes 4 and 3 each show a fixed message, code 0 starts authentication and registers
 * callbacks that update the message line, and any other code leaves the text as laid out. The
 * Cancel button stops authentication and closes the dialog.
 */
package com.melbezo.su.smartcalendar.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.controller.FingerprintController;
import com.melbezo.su.smartcalendar.util.ui.ViewDialogTpl;

// 基于View的指纹识别
public class FingerDialog extends ViewDialogTpl {
    private OnFingerListener fingerListener;

    public FingerDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_finger);

        // Back and outside touches are both disabled, so the Cancel button or a successful match
        // are the only ways this dialog closes.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void initView(View view) {
        TextView fingerToast = (TextView) view.findViewById(R.id.message);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FingerprintController.getInstance(mContext).cancelFingerAuth();
                dismiss();
            }
        });
        int fingerStatus = FingerprintController.getInstance(mContext).checkFingerEnable();
        // With code 4 or 3, authentication is never started, so only Cancel leads out of the
        // dialog.
        if (fingerStatus == 4) {
            fingerToast.setText(mContext.getResources().getString(R.string.finger_no_finger));
        } else if (fingerStatus == 3) {
            fingerToast.setText(mContext.getResources().getString(R.string.finger_no_permission));
        } else if (fingerStatus == 0) {
            FingerprintController.getInstance(mContext).startFingerAuth();
            FingerprintController.getInstance(mContext).setAuthListener(new FingerprintController.FingerAuthListener() {
                @Override
                public void success() {
                    // fingerListener is read at callback time, so setFingerListener must have been
                    // called before a match succeeds.
                    fingerListener.success();
                    dismiss();
                }

                @Override
                public void error(String error) {
                    // Error and failure turn the text red, but help only replaces the text. After
                    // an error, help text therefore stays red.
                    fingerToast.setText(error);
                    fingerToast.setTextColor(mContext.getResources().getColor(R.color.holo_red_light, null));

                }

                @Override
                public void help(String helpInfo) {
                    fingerToast.setText(helpInfo);
                }

                @Override
                public void cancel() {

                }

                @Override
                public void failure() {
                    fingerToast.setText(mContext.getResources().getString(R.string.finger_auth_error));
                    fingerToast.setTextColor(mContext.getResources().getColor(R.color.holo_red_light, null));

                }

            });

        }
    }

    public void setFingerListener(OnFingerListener fingerListener) {
        this.fingerListener = fingerListener;
    }

    public interface OnFingerListener {
        void success();
    }
}
