/*
 * Base for full-screen translucent dialog fragments: a subclass calls setContentView with a layout
 * id before the view is created, then receives the inflated view in initView to bind its widgets.
 */
package com.melbezo.su.smartcalendar.util.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 *  弹出层模版
 */

public abstract class PopDialogTpl extends DialogFragment {

    protected Context mContext;

    private int viewID;
    private View dialogView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent theme without a title bar lets the dialog layout draw over the screen
        // behind it.
        setStyle(DialogFragment.STYLE_NORMAL,android.R.style.Theme_Translucent_NoTitleBar);
    }

    public void setContentView(int viewId){
        this.viewID = viewId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(this.viewID,container);

        // Match-parent params make the dialog content fill the window.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        dialogView.setLayoutParams(layoutParams);

        initView(dialogView);
        return dialogView;
    }

    protected abstract void initView(View dialogView);

}
