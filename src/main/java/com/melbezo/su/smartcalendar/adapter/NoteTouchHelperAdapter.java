/*
 * Declares the one callback a touch helper uses to report that a note row was moved from one
 * position to another.
 */
package com.melbezo.su.smartcalendar.adapter;

/**
 * Description: RecyclerView与ItemTouchHelper.Callback交互的接口
 */

public interface NoteTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);
}
