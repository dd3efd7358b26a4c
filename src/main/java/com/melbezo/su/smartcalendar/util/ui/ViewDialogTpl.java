/*
 * A Dialog subclass with no title bar. Every layout id passed to setContentView is inflated here,
 * and the inflated view goes to initView.
 */
package com.melbezo.su.smartcalendar.util.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * A dialog template built on a View: setContentView inflates the layout and hands it to initView.
 */
public abstract class ViewDialogTpl extends Dialog {

    protected Context mContext;

    public ViewDialogTpl(Context context) {
        super(context);
        mContext = context;
        // Called in the constructor because requestWindowFeature must come before any content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        View view = LayoutInflater.from(mContext).inflate(layoutResID, null);
        super.setContentView(view);
        // Called after the view is set as content, so initView can look up its children.
        initView(view);
    }

    protected abstract void initView(View view);
}
