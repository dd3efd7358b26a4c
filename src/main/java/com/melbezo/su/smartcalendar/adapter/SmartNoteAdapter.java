/*
 * Shows notes in a RecyclerView as swipeable rows whose revealed background offers delete and menu
 * buttons, and highlights the current search text in each title. Each row's menu opens a bottom
 * sheet whose actions are handled by MenuClickListener; removals update the backing list, notify
 * the view and show a Snackbar whose undo asks the owner to reload through OnRefreshListener. An
 * ItemTouchHelper attached in the constructor drives drag sorting: in sort mode a press on the
 * right part of a row starts a drag, and onItemMove swaps notes in the list. Only one row's menu
 * stays open, tracked by currenOpenMenu.
 */
package com.melbezo.su.smartcalendar.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.activity.back.BackupActivity;
import com.melbezo.su.smartcalendar.app.Constant;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.controller.ShareController;
import com.melbezo.su.smartcalendar.ui.NoteBottomSheets;
import com.melbezo.su.smartcalendar.ui.RecyclerViewDragHolder;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;
import com.melbezo.su.smartcalendar.util.ui.MaterialDialog;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;

public class SmartNoteAdapter extends RecyclerView.Adapter implements Constant, NoteTouchHelperAdapter {

    private static final int EMPTY_VIEW = 2;
    private ArrayList<SmartNoteBean> smartNoteBeanArrayList;
    //上个展开的
    private int currenOpenMenu = -1;
    private FragmentManager fragmentManager;
    private Context context;
    /**
     * Must be the RecyclerView itself: the constructor casts it to attach the touch helper, and
     * the Snackbars are anchored to it.
     */
    private View parentView;
    private boolean blockStyle = false;
    private boolean touchSortModel = false;
    /**
     * Text highlighted in titles by getSpanableString and passed on with item clicks; an empty
     * value turns highlighting off.
     */
    public String searchContent = "";
    private OnRefreshListener onRefreshListener;
    private OnItemClickListener onItemClickListener;
    private ItemTouchHelper.Callback moveCallBack;
    private ItemTouchHelper touchHelper;
    private TouchSortModelListener touchSortModelListener;

    public interface OnRefreshListener {
        void refresh();
    }

    public interface OnItemClickListener {
        void click(SmartNoteBean smartNoteBean, String searchContent);
    }

    public interface TouchSortModelListener {
        void touchSortModel(boolean touchSortModel);
    }

    public SmartNoteAdapter(FragmentManager fragmentManager,
                            View parentView,
                            Context context,
                            boolean blockStyle,
                            ArrayList<SmartNoteBean> smartNoteBeenList) {
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.smartNoteBeanArrayList = smartNoteBeenList;
        this.blockStyle = blockStyle;
        this.parentView = parentView;
        // The callback reports drags back to this adapter through NoteTouchHelperAdapter, so
        // onItemMove is where reordering reaches the list.
        moveCallBack = new NoteItemTouchHelperCallBack(this);
        touchHelper = new ItemTouchHelper(moveCallBack);
        touchHelper.attachToRecyclerView((RecyclerView) parentView);
    }



    class NoteHolder extends RecyclerViewDragHolder {

        public LinearLayout bgDelete;
        public LinearLayout bgMenu;
        public LinearLayout showColor;
        public LinearLayout noteFunction;
        public TextView noteTitle;
        public TextView noteTime;
        public LinearLayout noteItem;
        public View view;
        private ImageView sortBtn;

        public NoteHolder(Context context, View bg, View top) {
            super(context, bg, top);
        }

        public NoteHolder(Context context, View bg, View top, int mTrackingEdges) {
            super(context, bg, top, mTrackingEdges);
        }

        @Override
        public void initView(View itemView) {
            view = itemView;
            noteItem = itemView.findViewById(R.id.note_all);
            bgDelete = itemView.findViewById(R.id.delete);
            bgMenu = itemView.findViewById(R.id.menu);
            showColor = itemView.findViewById(R.id.note_color);
            noteTitle = itemView.findViewById(R.id.note_title);
            noteTime = itemView.findViewById(R.id.note_time);
            noteFunction = itemView.findViewById(R.id.note_function);
            sortBtn = itemView.findViewById(R.id.sortBtn);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // blockStyle picks the item layout and also the width of the drag zone in getClickWidth.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(blockStyle ?
                R.layout.listitem_note_block :
                R.layout.listitem_note, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View bgView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_note_bg, null);
        bgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The holder handed to RecyclerView is the one from getDragViewHolder; onBindViewHolder
        // gets the NoteHolder back through RecyclerViewDragHolder.getHolder.
        return new NoteHolder(context, bgView, view, 2).getDragViewHolder();

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final NoteHolder noteHolder = (NoteHolder) RecyclerViewDragHolder.getHolder(holder);
        final SmartNoteBean smartNoteBean = getItem(position);

        // Positions past the last note are the two extra rows from getItemCount; getItem returns
        // null for them and they are kept invisible.
        if (smartNoteBean == null) {
            noteHolder.view.setVisibility(View.INVISIBLE);
        } else {
            noteHolder.view.setVisibility(View.VISIBLE);

            noteHolder.setDragHolderListener(new RecyclerViewDragHolder.DragHolderListener() {
                @Override
                public void isOpen(boolean isOpen) {
                    // When a row opens, the previously open row is rebound; since currenOpenMenu
                    // no longer matches its position, that bind closes it. For example, with row 1
                    // open and row 4 opened, row 1 is notified and closes.
                    if (isOpen) {
                        int tempCurrent = currenOpenMenu;
                        currenOpenMenu = position;
                        if (tempCurrent != -1 && tempCurrent != position) {
                            notifyItemChanged(tempCurrent);
                        }
                    }
                }
            });

            // Rebinding a recycled holder closes it unless this is the open row, so a menu never
            // shows on the wrong note.
            if (currenOpenMenu != position) {
                noteHolder.close();
            }

            noteHolder.bgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noteHolder.close();
                    // Only a return of 0 from delete() removes the row. The index is looked up
                    // again because drags may have moved the note since this listener captured
                    // position.
                    if (smartNoteBean.delete() == 0) {
                        int current = smartNoteBeanArrayList.indexOf(smartNoteBean);
                        smartNoteBeanArrayList.remove(current);
                        notifyItemRemoved(current);
                        // Rebinds the rows after the removed one so their listeners capture their
                        // new positions.
                        notifyItemRangeChanged(current, getItemCount());
                        deleteToast(smartNoteBean);
                    }

                }
            });

            noteHolder.bgMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NoteBottomSheets noteBottomSheets = new NoteBottomSheets();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isRing", smartNoteBean.isRing);
                    bundle.putInt("isDesktop", smartNoteBean.desktop);
                    bundle.putInt("id", smartNoteBean.id);
                    noteBottomSheets.setArguments(bundle);
                    noteBottomSheets.setOnClickListener(new MenuClickListener(position, noteBottomSheets, noteHolder, smartNoteBean));
                    noteBottomSheets.show(fragmentManager, "notebottom");
                    noteHolder.close();
                }
            });

            // NOTE_COLOR comes from Constant and is indexed by the note's color, so that value
            // must be a valid index into it.
            noteHolder.showColor.setBackgroundColor(context.getResources().getColor(NOTE_COLOR[smartNoteBean.color]));
            noteHolder.noteTitle.setText(getSpanableString(smartNoteBean.note));
            noteHolder.noteTime.setText(smartNoteBean.dateBean.getWorkDays());
            noteHolder.noteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.click(smartNoteBean, getSearchContent());
                    }
                }
            });
            noteHolder.noteItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    NoteBottomSheets noteBottomSheets = new NoteBottomSheets();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isRing", smartNoteBean.isRing);
                    bundle.putInt("isDesktop", smartNoteBean.desktop);
                    bundle.putInt("id", smartNoteBean.id);
                    noteBottomSheets.setArguments(bundle);
                    noteBottomSheets.setOnClickListener(new MenuClickListener(position, noteBottomSheets, noteHolder, smartNoteBean));
                    noteBottomSheets.show(fragmentManager, "notebottom");
                    noteHolder.close();
                    // Returning true consumes the long press.
                    return true;
                }
            });

            // The block layout may have no sort button, so the view is looked up as possibly null.
            if (noteHolder.sortBtn != null) {
                noteHolder.sortBtn.setVisibility(touchSortModel ? View.VISIBLE : View.GONE);
            }

            noteHolder.noteItem.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    int action = MotionEventCompat.getActionMasked(ev);
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // 排序模式下按住右侧区域开始拖动
                            if (touchSortModel) {
                                int iX = (int) ev.getX();
                                // Only presses to the right of getClickWidth start a drag.
                                // Returning false leaves the event to the rest of the touch
                                // handling, so taps and long presses still work in sort mode.
                                if (iX > getClickWidth()) {
                                    touchHelper.startDrag(holder);
                                }
                            }
                            break;
                    }
                    return false;
                }
            });
        }

    }

    private int screenWidth = -1;

    /**
     * Returns the x offset where the drag zone begins: three quarters of the width in list style,
     * two thirds in block style. For example, a 1080 px width gives 1080 / 4 * 3 = 810 in list
     * style and 1080 / 3 * 2 = 720 in block style. The phone width is read from SystemUtil while
     * screenWidth is -1.
     */
    private int getClickWidth() {
        int width = screenWidth == -1 ? SystemUtil.getPhoneWidth(context) : screenWidth;
        int widthX = blockStyle ? 3 : 4;
        int unit = width / widthX;
        return unit * (blockStyle ? 2 : 3);
    }

    @Override
    public int getItemCount() {
        // Two rows more than there are notes; getItem yields null for them, so they are drawn as
        // invisible spacers at the end.
        return smartNoteBeanArrayList.size() + 2;
    }


    public SmartNoteBean getItem(int position) {
        return position < smartNoteBeanArrayList.size() ? smartNoteBeanArrayList.get(position) : null;
    }


    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves whose target is one of the trailing spacers are ignored, so notes stay ahead of
        // the two empty rows.
        if (toPosition <= smartNoteBeanArrayList.size() - 1 && toPosition >= 0) {
            if (fromPosition < toPosition) {
                //当数据从上向下拖动时，区间内的数据依次前进一个位置
                for (int i = fromPosition; i < toPosition; i++) {
                    // Successive swaps carry the dragged note one step at a time. Moving from 1 to
                    // 3 swaps (1,2) then (2,3): the note ends at 3 and the notes that were at 2
                    // and 3 move up to 1 and 2.
                    Collections.swap(smartNoteBeanArrayList, i, i + 1);  //交换容器内的位置
                }
            } else {
                //当数据从下向上拖动时，区间内的数据依次后退一个位置
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(smartNoteBeanArrayList, i, i - 1);
                }
            }

            notifyItemMoved(fromPosition, toPosition);
        }

    }

    /**
     * Tells the listener first, then rebinds every row so each sort button is shown or hidden and
     * touch listeners read the new mode.
     */
    public void setTouchSortModel(boolean touchSortModel) {
        this.touchSortModel = touchSortModel;
        if (touchSortModelListener != null) {
            touchSortModelListener.touchSortModel(this.touchSortModel);
        }
        notifyDataSetChanged();
    }


    /**
     * 恢复删除
     */
    private void deleteToast(final SmartNoteBean smartNoteBean) {
        final Snackbar snackbar = Snackbar.make(parentView, context.getString(R.string.delete_note_success), Snackbar.LENGTH_SHORT);
        snackbar.setAction(context.getString(R.string.revoke), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo restores the note through the bean, and the adapter's list is only
                // refreshed when the owner reloads it through onRefreshListener. This Snackbar
                // also follows hiding a note from the menu.
                if (smartNoteBean.undoDelete() == 0) {
                    if (onRefreshListener != null) {
                        onRefreshListener.refresh();
                    }
                }
            }
        }).show();
    }

    /**
     * 恢复归档
     */
    private void archiveToast(final SmartNoteBean smartNoteBean) {
        final Snackbar snackbar = Snackbar.make(parentView, context.getString(R.string.archive_success), Snackbar.LENGTH_SHORT);
        snackbar.setAction(context.getString(R.string.revoke), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A return of 0 from undoFiling is taken as success and only then is a reload
                // requested.
                if (smartNoteBean.undoFiling() == 0) {
                    if (onRefreshListener != null) {
                        onRefreshListener.refresh();
                    }
                }
            }
        }).show();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setTouchSortModelListener(TouchSortModelListener touchSortModelListener) {
        this.touchSortModelListener = touchSortModelListener;
    }

    /**
     * Handles the bottom sheet actions for one row, found again by its note when an action runs,
     * since a drag may have moved it after bind. The sheet is dismissed after every action.
     */
    class MenuClickListener implements View.OnClickListener {

        private int position;
        private NoteBottomSheets dialog;
        private NoteHolder noteHolder;
        private SmartNoteBean smartNoteBean;

        public MenuClickListener(int position, NoteBottomSheets dialog, NoteHolder noteHolder, SmartNoteBean smartNoteBean) {
            this.position = position;
            this.dialog = dialog;
            this.noteHolder = noteHolder;
            this.smartNoteBean = smartNoteBean;
        }

        @Override
        public void onClick(View v) {
            // The stored position is replaced by the note's current index before any action uses
            // it.
            position = smartNoteBeanArrayList.indexOf(smartNoteBean);
            switch (v.getId()) {
                // Only shows an informational dialog, without changing the note or the list.
                case R.id.menu_desktop:
                    noteHolder.close();
                    final MaterialDialog materialDialog = new MaterialDialog(context);
                    materialDialog.setTitle(context.getString(R.string.toast));
                    materialDialog.setMessage(context.getString(R.string.desktop_widget_toast));
                    materialDialog.setPositiveButton(context.getString(R.string.dialog_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            materialDialog.dismiss();
                        }
                    });
                    materialDialog.show();
                    break;
                case R.id.menu_upload:
                    context.startActivity(new Intent(context, BackupActivity.class));
                    break;
                case R.id.menu_share:
                    ShareController.shareNote(context, smartNoteBean.note);
                    break;
                case R.id.menu_secret:
                    noteHolder.close();
                    // Hiding removes the row as a delete does and reuses the delete Snackbar,
                    // whose undo calls undoDelete. The size check keeps remove from being given a
                    // spacer position.
                    if (smartNoteBean.hide() == 0) {
                        if (position < smartNoteBeanArrayList.size()) {
                            smartNoteBeanArrayList.remove(position);
                        }
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, getItemCount());
                        deleteToast(smartNoteBean);
                    }

                    break;
                case R.id.menu_archive:
                    noteHolder.close();
                    // Archiving, like delete below, removes the row only when the bean call
                    // returns 0, and offers undo through archiveToast.
                    if (smartNoteBean.filing() == 0) {
                        smartNoteBeanArrayList.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, getItemCount());
                        archiveToast(smartNoteBean);
                    }

                    break;
                case R.id.menu_delete:
                    noteHolder.close();
                    if (smartNoteBean.delete() == 0) {
                        smartNoteBeanArrayList.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, getItemCount());
                        deleteToast(smartNoteBean);
                    }

                    break;
                case R.id.menu_sort:
                    // Turns on sort mode for the whole list; the bottom sheet is still dismissed
                    // below.
                    setTouchSortModel(true);
                    break;
            }

            dialog.dismiss();
        }
    }

    public boolean isTouchSortModel() {
        return touchSortModel;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }


    /**
     * Wraps note in red-on-yellow spans at each occurrence of searchContent. The search is
     * case-sensitive and resumes at the end of each match, so matches never overlap. For example,
     * note "aaaa" with search "aa" marks 0–2 and 2–4. New span objects are made for each match
     * because setting the same object again would only move its range.
     */
    public SpannableString getSpanableString(String note) {

        SpannableString spannableString = new SpannableString(note);

        /**
         * 如果要匹配的字符串等于null的时候直接返回原字符串
         */
        if (StringUtil.isEmpty(searchContent)) {
            return spannableString;
        }
        /**
         * 开始匹配位置
         */
        int startIndex = 0;

        /**
         * 获取第一次匹配的位置
         */
        int start = note.indexOf(searchContent, startIndex);

        /**
         * 查找字符串如果等于-1的时候就不继续查找.
         */
        while (start >= 0) {

            /**
             * 记录需要处理的第一个匹配字符串的结束位置
             */
            int end = start + searchContent.length();

            /**
             * 设置字符串为红色
             */
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);

            /**
             * 背景色
             */
            BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(Color.YELLOW);


            spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(backgroundSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            start = note.indexOf(searchContent, end);
        }

        return spannableString;
    }

}
