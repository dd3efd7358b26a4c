/*
 * Dialog offering the choice of taking a photo or picking one from the gallery, with both rows
 * forwarded to one caller listener. Each row's handler reads the listener field at click time, so
 * setOnClickListener may be called after the view is built. The clicked view is passed on, so the
 * caller tells the two choices apart by its id.
 */
package com.melbezo.su.smartcalendar.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.util.ui.ViewDialogTpl;

// 拍照对话框的基本实现
public class TakeImageDialog extends ViewDialogTpl {

    private LinearLayout gallery, capture;
    private View.OnClickListener onClickListener;

    public TakeImageDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_image);
    }

    @Override
    protected void initView(View view) {
        capture = (LinearLayout) view.findViewById(R.id.pop_capture);
        gallery = (LinearLayout) view.findViewById(R.id.pop_gallery);
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks made before any listener is set are dropped instead of failing.
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
