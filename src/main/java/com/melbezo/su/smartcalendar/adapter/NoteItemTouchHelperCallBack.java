/*
 * Turns vertical drags into position moves reported to NoteTouchHelperAdapter, with swiping
 * switched off.
 */
package com.melbezo.su.smartcalendar.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Description: the ItemTouchHelper callback for sorting notes by dragging. Rows move up and down; the
 * adapter starts each drag itself (ItemTouchHelper.startDrag, in its sort mode), so a long press starts none.
 * Each move goes to the adapter.
 */
public class NoteItemTouchHelperCallBack extends ItemTouchHelper.Callback {

    private final NoteTouchHelperAdapter adapter;

    public NoteItemTouchHelperCallBack(NoteTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // No swipe flags, so onSwiped is never called.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Called at each row crossed: dragging row 3 above row 2 reports onItemMove(3, 2).
        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move happened, so the adapter must already have
        // moved its data.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
