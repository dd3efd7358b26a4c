/*
 * Header fragment that inflates a layout chosen by its arguments, fills in an optional title and
 * button text, and forwards left and right clicks to the hosting activity when it implements the
 * matching listener interfaces. Arguments are read in onCreate and listeners are captured in
 * onAttach, and both are used in onCreateView to wire the clicks.
 */
package com.melbezo.su.smartcalendar.util.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbezo.su.smartcalendar.R;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

public class ActionBar extends Fragment {
    private int resId;
    private String title;
    private String buttonTxt;

    private ActionBarLeftBtnClickListenr leftBtnClickListenr;
    private ActionBarRightBtnClickListenr rightBtnClickListenr;

    public interface ActionBarLeftBtnClickListenr {
        void onLeftClick();
    }
    public interface ActionBarRightBtnClickListenr {
        void onRightClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = this.getArguments();
        // Arguments must be set before creation, because data is used without a null check.
        title = data.getString("title");
        // A resid of -1 selects the default back layout in onCreateView.
        resId = data.getInt("resid");
        buttonTxt = data.getString("button");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Each cast is tried separately, so an activity implementing only one interface still gets
        // that listener; a failed cast leaves the field null and that click does nothing.
        try {
            leftBtnClickListenr = (ActionBarLeftBtnClickListenr) activity;

        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            rightBtnClickListenr = (ActionBarRightBtnClickListenr) activity;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (resId == -1) {
            resId = R.layout.actionbar_back;
        }
        // Not attached here; the fragment framework adds the returned view to the container.
        View action = inflater.inflate(resId, container, false);
        View left = action.findViewById(R.id.actionbar_left);
        View right = action.findViewById(R.id.actionbar_right);
        TextView button = (TextView) action.findViewById(R.id.button);
        // The button gets text and a click handler only when the layout has it and buttonTxt is
        // non-empty; it then acts like the right control.
        if (button != null && !StringUtil.isEmpty(buttonTxt)) {
            button.setText(buttonTxt);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightBtnClickListenr != null)
                        rightBtnClickListenr.onRightClick();
                }
            });
        }
        TextView titleTv = (TextView) action.findViewById(R.id.index_ab_title);
        // The layout must contain index_ab_title, since titleTv is not null-checked.
        if (!StringUtil.isEmpty(title)) {
            titleTv.setText(title);
        }

        if (left != null) {
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftBtnClickListenr != null) {
                        leftBtnClickListenr.onLeftClick();
                    }
                }
            });
        }

        if (right != null) {
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightBtnClickListenr != null) {
                        rightBtnClickListenr.onRightClick();
                    }
                }
            });
        }

        return action;
    }

}
