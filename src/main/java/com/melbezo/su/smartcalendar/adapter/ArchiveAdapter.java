/*
 * Lists archived notes as swipe-to-reveal rows built on RecyclerViewDragHolder, with delete and
 * restore buttons behind each row. Two invisible padding rows follow the notes. The adapter
 * records which row's menu is open and closes any other when a new one opens. Delete and restore
 * act on the note bean and treat a return value of 0 as success; only then do they remove the row
 * and notify the view. A snackbar confirms the action, and onRefreshListener is called after a
 * restore or an undone delete.
 */
package com.melbezo.su.smartcalendar.adapter;

import android.content.Context;
import com.google.android.material.snackbar.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.app.Constant;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.ui.RecyclerViewDragHolder;

import java.util.ArrayList;

public class ArchiveAdapter extends RecyclerView.Adapter implements Constant {

    /**
     * Number of blank rows added after the notes. Example: 5 notes give 7 items, and positions 5
     * and 6 bind as invisible rows.
     */
    private static final int EMPTY_VIEW = 2;
    protected View parentView;
    protected Context context;
    protected ArrayList<SmartNoteBean> smartNoteBeanArrayList;
    protected OnItemClickListener onItemClickListener;
    protected OnRefreshListener onRefreshListener;
    /**
     * Position of the row whose swipe menu is open; -1 means none.
     */
    private int currenOpenMenu = -1;

    public ArchiveAdapter(Context context, View parentView, ArrayList<SmartNoteBean> smartNoteBeanArrayList) {
        this.context = context;
        this.smartNoteBeanArrayList = smartNoteBeanArrayList;
        this.parentView = parentView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_note, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View bottom = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_archive_bg, null);
        bottom.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The note layout is the top view and the archive background layout the bottom view. The
        // RecyclerView gets the drag view holder, and onBindViewHolder recovers the NoteHolder
        // from it through RecyclerViewDragHolder.getHolder.
        NoteHolder holder = new NoteHolder(context, bottom, view, 2);
        return holder.getDragViewHolder();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        final NoteHolder holder = (NoteHolder) RecyclerViewDragHolder.getHolder(holder1);
        final SmartNoteBean smartNoteBean = getItem(position);

        if (smartNoteBean == null) {
            // INVISIBLE rather than GONE, so the padding rows still take up their height.
            holder.view.setVisibility(View.INVISIBLE);
        } else {
            holder.sortBtn.setVisibility(View.GONE);
            holder.view.setVisibility(View.VISIBLE);

            // Keep only one swipe menu open at a time
            holder.setDragHolderListener(new RecyclerViewDragHolder.DragHolderListener() {
                @Override
                public void isOpen(boolean isOpen) {
                    if (isOpen) {
                        // Example: the menu at row 2 is open and the user opens row 5.
                        // currenOpenMenu becomes 5 and row 2 is rebound, where the check below
                        // closes it because 2 is not 5.
                        int tmp = currenOpenMenu;
                        currenOpenMenu = position;
                        if (tmp != -1 && tmp != position) {
                            notifyItemChanged(tmp);
                        }
                    }

                }
            });


            // Recycled holders can still be open from another row, so every row except the
            // recorded one is closed on bind.
            if (currenOpenMenu != position) {
                holder.close();
            }


            holder.bgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.close();
                    // Uses the position captured at bind time. After a removal, the range notify
                    // rebinds the rows below, so their listeners pick up the shifted positions.
                    deleteNote(smartNoteBean, position);
                }
            });


            holder.bgMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.close();
                    recoveryNote(smartNoteBean, position);
                }
            });

            // The color field indexes NOTE_COLOR from Constant; a value outside that array would
            // throw.
            holder.showColor.setBackgroundColor(context.getResources().getColor(NOTE_COLOR[smartNoteBean.color]));
            holder.noteTitle.setText(smartNoteBean.note);
            holder.noteTime.setText(smartNoteBean.dateBean.getWorkDays());

            holder.noteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.click(smartNoteBean);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return smartNoteBeanArrayList.size() + EMPTY_VIEW;
    }

    public SmartNoteBean getItem(int position) {
        return position < smartNoteBeanArrayList.size() ? smartNoteBeanArrayList.get(position) : null;
    }


    protected void deleteNote(final SmartNoteBean smartNoteBean, int position) {
        // A nonzero result leaves the list and view unchanged, with no message shown.
        if (smartNoteBean.delete() == 0) {
            smartNoteBeanArrayList.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows from the removed position onward, so their click listeners capture
            // the new positions.
            notifyItemRangeChanged(position, getItemCount());
            deleteToast(smartNoteBean);
        }
    }

    protected void recoveryNote(final SmartNoteBean smartNoteBean, int position) {
        if (smartNoteBean.toStatus(0) == 0) {
            smartNoteBeanArrayList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount());
            if (onRefreshListener != null)
                onRefreshListener.refresh();
            // Restoring sets status 0, tells onRefreshListener, and shows the confirmation on
            // parentView.
            Snackbar.make(parentView, context.getString(R.string.cancel_archive), Snackbar.LENGTH_SHORT).show();
        }
    }

    protected void deleteToast(final SmartNoteBean smartNoteBean) {
        Snackbar.make(parentView, context.getString(R.string.delete_note_success), Snackbar.LENGTH_SHORT).setAction(context.getString(R.string
                .revoke), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The undo sets status 3 but does not put the row back into this list; only
                // onRefreshListener, when set, is told to refresh.
                if (smartNoteBean.toStatus(3) == 0) {
                    if (onRefreshListener != null)
                        onRefreshListener.refresh();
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


    /**
     * Swipeable row holder; the public fields are filled by initView and read in onBindViewHolder.
     */
    class NoteHolder extends RecyclerViewDragHolder {

        public LinearLayout noteItem;
        public LinearLayout bgDelete;
        public LinearLayout bgMenu;
        public LinearLayout showColor;
        public TextView noteTitle;
        public TextView noteTime;
        public LinearLayout noteFunction;
        public View view;
        private ImageView sortBtn;


        public NoteHolder(Context context, View bgView, View topView) {
            super(context, bgView, topView);


        }

        public NoteHolder(Context context, View bgView, View topView, int trackingEdges) {
            super(context, bgView, topView, trackingEdges);
        }

        @Override
        public void initView(View itemView) {
            view = itemView;
            noteItem = (LinearLayout) itemView.findViewById(R.id.note_all);
            bgDelete = (LinearLayout) itemView.findViewById(R.id.delete);
            bgMenu = (LinearLayout) itemView.findViewById(R.id.menu);
            showColor = (LinearLayout) itemView.findViewById(R.id.note_color);
            noteTitle = (TextView) itemView.findViewById(R.id.note_title);
            noteTime = (TextView) itemView.findViewById(R.id.note_time);
            noteFunction = (LinearLayout) itemView.findViewById(R.id.note_function);
            // The sort button is found here but hidden for every note row in onBindViewHolder.
            sortBtn = (ImageView) itemView.findViewById(R.id.sortBtn);
        }
    }

    /**
     * Called after a restore or an undone delete, so the owner can reload its data.
     */
    public interface OnRefreshListener {
        void refresh();
    }

    /**
     * Receives the note bean when the visible part of a row is tapped.
     */
    public interface OnItemClickListener {
        void click(SmartNoteBean bean);
    }
}
