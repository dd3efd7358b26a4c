/*
 * Bottom menu for one note, whose rows share a single caller-supplied click listener and which
 * shows a reminder row. onCreate reads the note id, the reminder flag and the desktop value from
 * the arguments, then queries the ring record for that id. initView wires the rows to the shared
 * listener, closes the sheet when the blank space is tapped, and shows the clock row with the
 * reminder time.
 */
package com.melbezo.su.smartcalendar.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.bean.note.RingBean;
import com.melbezo.su.smartcalendar.database.impl.DBFactory;
import com.melbezo.su.smartcalendar.util.ui.PopDialogTpl;

// 便签菜单栏的实现
public class NoteBottomSheets extends PopDialogTpl {
    private View.OnClickListener onClickListener;
    private int desktop;
    private boolean isRing;
    private int smartId;
    private String timeStr;

    public NoteBottomSheets() {
        setContentView(R.layout.note_bottom_sheets);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be set before onCreate. Missing keys fall back to Bundle
        // defaults of false and 0, so a missing id queries the ring record for id 0.
        isRing = getArguments().getBoolean("isRing");
        desktop = getArguments().getInt("isDesktop");
        smartId = getArguments().getInt("id");
        RingBean ringBean = DBFactory.getQueryDataImpl().queryRingBean(smartId);
        // A found ring record forces the reminder row on even when the argument said false. If the
        // argument is true but no record exists, timeStr stays null.
        if (ringBean != null) {
            isRing = true;
            timeStr = ringBean.getTime();
        }


    }

    @Override
    protected void initView(View view) {
        LinearLayout space = (LinearLayout) view.findViewById(R.id.space);

        LinearLayout menu_delete = (LinearLayout) view.findViewById(R.id.menu_delete);
        LinearLayout menu_share = (LinearLayout) view.findViewById(R.id.menu_share);
        LinearLayout menu_upload = (LinearLayout) view.findViewById(R.id.menu_upload);
        LinearLayout menu_secret = (LinearLayout) view.findViewById(R.id.menu_secret);
        LinearLayout menu_desktop = (LinearLayout) view.findViewById(R.id.menu_desktop);
        LinearLayout menu_clock = (LinearLayout) view.findViewById(R.id.menu_clock);
        LinearLayout menu_sort = (LinearLayout) view.findViewById(R.id.menu_sort);
        LinearLayout menu_archive = (LinearLayout) view.findViewById(R.id.menu_archive);
        TextView add_desktop = (TextView) view.findViewById(R.id.add_desktop);
        TextView clockTime = (TextView) view.findViewById(R.id.clockTime);
        space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The listener field is copied onto the rows at this moment, so setOnClickListener must be
        // called before the view is built. A later call does not reach these rows.
        menu_delete.setOnClickListener(onClickListener);
        menu_share.setOnClickListener(onClickListener);
        menu_upload.setOnClickListener(onClickListener);
        menu_secret.setOnClickListener(onClickListener);
        menu_desktop.setOnClickListener(onClickListener);

        menu_sort.setOnClickListener(onClickListener);
        menu_archive.setOnClickListener(onClickListener);
        // The clock row gets no click listener here; it only displays the reminder time.
        menu_clock.setVisibility(isRing ? View.VISIBLE : View.GONE);
        // 设置显示当前便签的提醒时间
        clockTime.setText(timeStr);
    }


    public void setOnClickListener(View.OnClickListener onClickListener) {

        this.onClickListener = onClickListener;
    }
}
