/*
 * The constructor calls beforeInitView, inflates the layout id set there, makes the window fill
 * its parent and take focus, and then calls initView. A click on the root view dismisses the
 * window while dismissView is true. Both show methods anchor the window to the activity's decor
 * view.
 */
package com.melbezo.su.smartcalendar.util.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A pop-up window template: a full-window PopupWindow over the activity. Subclasses name their layout in
 * beforeInitView (setViewID) and find their views in initView; a touch on the layout's backdrop
 * closes it while dismissView is true.
 */
public abstract class PopwindowTpl extends PopupWindow {

    protected Context mContext;
    protected View popView;
    /**
     * A subclass sets this to false to keep the window open when the backdrop is clicked.
     */
    protected boolean dismissView = true;

    /**
     * Stays 0 until a subclass calls setViewID inside beforeInitView.
     */
    private int viewID;

    public PopwindowTpl(Context context) {
        super(context);
        mContext = context;
        // Runs inside this constructor, before the subclass's own field initializers, so
        // beforeInitView can rely only on the constructor's arguments.
        beforeInitView();
        popView = LayoutInflater.from(context).inflate(viewID, null);
        setContentView(popView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The transparent background lets the activity show through wherever the layout has no
        // background of its own.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With focus the window receives key events, such as the back key, instead of the
        // activity.
        setFocusable(true);
        // Only clicks that land on the root view itself come here; a child with its own click
        // listener keeps its clicks.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissView) {
                    dismiss();
                }
            }
        });
        // Called after the content is set, so popView is ready for findViewById.
        initView();
    }

    protected void setViewID(@LayoutRes int viewID) {
        this.viewID = viewID;
    }

    protected abstract void beforeInitView();

    protected abstract void initView();

    /**
     * Shows the window centred over the screen whose layout is viewID (the activity it was made for).
     */
    public void showAsDropDown(@LayoutRes int viewID) {
        showAsDropDown(viewID, Gravity.CENTER);
    }

    /**
     * As above, placed by the gravity layoutID.
     */
    public void showAsDropDown(@LayoutRes int viewID, int layoutID) {
        // The cast requires mContext to be an Activity; any other context throws
        // ClassCastException here.
        showAtLocation(((Activity) mContext).getWindow().getDecorView(), layoutID, 0, 0);
    }
}
