/*
 * Handles notes in the deleted list, built on ArchiveAdapter's fields and refresh listener.
 * Restoring calls deleteToNormal and deleting calls over(), and each one changes the list only
 * when that call returns 0. It then removes the row and shows a Snackbar. A failed call leaves the
 * row in place.
 */
package com.melbezo.su.smartcalendar.adapter;

import android.content.Context;
import com.google.android.material.snackbar.Snackbar;
import android.view.View;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;

import java.util.ArrayList;

/**
 * Description:删除便签adapter
 */
public class DeleteAdapter extends ArchiveAdapter {

    public DeleteAdapter(Context context, View parentView, ArrayList<SmartNoteBean> smartNoteBeanArrayList) {
        super(context, parentView, smartNoteBeanArrayList);
    }

    @Override
    protected void deleteToast(final SmartNoteBean noteBean) {
            //显示删除Snackbar
        Snackbar.make(parentView, context.getString(R.string.delete_note_success), Snackbar.LENGTH_SHORT)
                .setAction(context.getString(R.string.revoke), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The undo action does not put the row back into this list; on a result of
                        // 0 it only tells the refresh listener.
                        if (noteBean.toStatus(2) == 0) {
                            if (onRefreshListener != null)
                                //刷新
                                onRefreshListener.refresh();
                        }
                    }
                })
                .show();
    }

    @Override
    protected void recoveryNote(final SmartNoteBean noteBean,final int position) {

         if (noteBean.deleteToNormal() == 0) {
             smartNoteBeanArrayList.remove(position);
             notifyItemRemoved(position);
             // Rebinds the rows that moved up after the removal so they match their new positions.
             notifyItemRangeChanged(position,getItemCount());
             if (onRefreshListener != null)
                 onRefreshListener.refresh();
             //显示取消删除Snackbar
             Snackbar.make(parentView, context.getString(R.string.cancel_delete_note), Snackbar.LENGTH_SHORT).show();
         }

    }

    @Override
    protected void deleteNote(final SmartNoteBean noteBean, final int position) {
            // Any nonzero result leaves the list and the view as they were and shows no Snackbar.
            long noteDeleteRst = noteBean.over();
            if(noteDeleteRst == 0){
                smartNoteBeanArrayList.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, getItemCount());
                deleteToast(noteBean);
            }
    }
}
