/*
 * Popup dialog from the dialog_message layout, with a title, a message and two buttons. It is
 * configured through chained setters, each returning the same instance. The views are looked up in
 * initView, so every setter needs initView to have run first. Each button setter makes its view
 * visible and labels it.
 */
package com.melbezo.su.smartcalendar.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.util.ui.PopwindowTpl;

// 信息对话框，基于自定义 PopupWindow
public class MessageDialog extends PopwindowTpl {

    private TextView title;
    private TextView message;
    private TextView cancel, ok;

    public MessageDialog(Context context) {
        super(context);
    }


    @Override
    protected void beforeInitView() {
        setViewID(R.layout.dialog_message);
    }

    @Override
    protected void initView() {
        title = (TextView) popView.findViewById(R.id.title);
        message = (TextView) popView.findViewById(R.id.message);
        cancel = (TextView) popView.findViewById(R.id.cancel);
        ok = (TextView) popView.findViewById(R.id.ok);

    }


    @Override
    public void update() {

    }

    /**
     * Only records the flag in the base class field dismissView; its effect depends on where
     * PopwindowTpl reads that field.
     */
    public MessageDialog setCanceledOnTouchOutside(boolean cancel) {
        dismissView = cancel;
        return this;
    }

    public MessageDialog setTitle(String data) {
        title.setText(data);
        return this;
    }

    public MessageDialog setMessage(String data) {
        message.setText(data);
        return this;
    }

    public MessageDialog setPositiveButton(String name, View.OnClickListener onClickListener) {
        ok.setVisibility(View.VISIBLE);
        ok.setText(name);
        // A null listener keeps any listener set earlier, so passing null does not clear a
        // previous click action.
        if (onClickListener != null) {
            ok.setOnClickListener(onClickListener);
        }
        return this;
    }

    public MessageDialog setNegativeButton(String name, View.OnClickListener onClickListener) {
        cancel.setVisibility(View.VISIBLE);
        cancel.setText(name);
        if (onClickListener != null) {
            cancel.setOnClickListener(onClickListener);
        }
        return this;
    }

}
