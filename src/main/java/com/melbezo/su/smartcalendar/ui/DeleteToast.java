/*
 * Shows a popup built from the toast_cancel layout and closes it about two seconds after each
 * showAsDropDown. A plain background thread does the waiting and then posts message code 1 to a
 * Handler owned by this popup. That Handler's handleMessage performs the dismiss, so the popup is
 * closed on the Handler's thread rather than on the sleeping one.
 */
package com.melbezo.su.smartcalendar.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;
import com.melbezo.su.smartcalendar.util.ui.PopwindowTpl;

// 删除的自定义 PopupWindow
public class DeleteToast extends PopwindowTpl {


    private View toast;

    /**
     * A Handler created without a Looper binds to the looper of the thread that constructs this
     * DeleteToast, so that thread must have a looper.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                DeleteToast.this.dismiss();
            }
        }
    };

    public DeleteToast(Context context) {
        super(context);
    }

    @Override
    protected void beforeInitView() {
        setViewID(R.layout.toast_cancel);
    }

    @Override
    protected void initView() {
        toast = popView.findViewById(R.id.toast);
    }


    @Override
    public void update() {

    }

    /**
     * toast is only assigned in initView, so this must be called after initView has run.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        toast.setOnClickListener(onClickListener);
    }


    @Override
    public void showAsDropDown(@LayoutRes int viewID, int layoutID) {
        super.showAsDropDown(viewID, layoutID);
        // 两秒后自动关闭
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the sleep is interrupted, the trace is printed and the message is still
                    // sent, so the popup closes early instead of staying open.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
                SystemUtil.sendMessage(handler, 1);
            }
        }).start();


    }
}
