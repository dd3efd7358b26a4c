/*
 * Base ItemTouchHelper callback that draws left and right swipes and turns a finished swipe into a
 * callback instead of dismissing the row. onChildDraw records the latest offset and position and
 * watches for the finger lifting. convertToAbsoluteDirection then cancels the dismissal once. When
 * the helper returns to idle, onSelectedChanged compares the recorded offset with the subclass
 * thresholds and calls onSwipeLeft or onSwipeRight. Colors and drawables load lazily from the
 * context.
 */
package com.melbezo.su.smartcalendar.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

abstract class BaseSwipeViewCallback(private val context: Context) : ItemTouchHelper.Callback() {

    /**
     * Set by the touch listener on ACTION_UP or ACTION_CANCEL and cleared by the next
     * convertToAbsoluteDirection call.
     */
    private var swipeBack = false
    /**
     * getColor picks from these five by index.
     */
    val color0: Int by lazy { ContextCompat.getColor(context, 2131099682) }
    val color1: Int by lazy { ContextCompat.getColor(context, 2131100294) }
    val color2: Int by lazy { ContextCompat.getColor(context, 2131099757) }
    val color3: Int by lazy { ContextCompat.getColor(context, 2131100350) }
    val color4: Int by lazy { ContextCompat.getColor(context, 2131100295) }

    val goRightImage: Drawable? by lazy { ContextCompat.getDrawable(context, 2131230933) }
    val deleteImage: Drawable? by lazy { ContextCompat.getDrawable(context, 2131230891) }
    val archiveImage: Drawable? by lazy { ContextCompat.getDrawable(context, 2131230876) }
    val menuImage: Drawable? by lazy { ContextCompat.getDrawable(context, 2131230910) }

    val defaultColor: Int  by lazy { ContextCompat.getColor(context, 2131100343) }
    val secondColor: Int  by lazy { ContextCompat.getColor(context, 2131100335) }

    /**
     * These hold the last drawn swipe offset and adapter position, or 0 and -1 when no swipe is
     * pending.
     */
    private var leaveDx: Float = 0f
    private var leavePosition: Int = -1
    abstract fun onSwipeRight(dX: Float, adaPosition: Int)
    abstract fun onSwipeLeft(dX: Float, adaPosition: Int)
    abstract fun getRightThreshold(): Int
    abstract fun getLeftThreshold(): Int

    // Returning 0 once the finger is lifted keeps the item from being swiped away
    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        return if (swipeBack) {
            swipeBack = false
            0
        } else super.convertToAbsoluteDirection(flags, layoutDirection)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {

        // Rows of view type 0 can be neither swiped nor dragged.
        return if (viewHolder.itemViewType == 0) {
            0
        } else makeMovementFlags(0, ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT)

    }
    abstract fun drawLeftSwipe(c:Canvas,dX:Float,viewHolder: RecyclerView.ViewHolder)
    fun getColor(colorPosition: Int):Int{
        return when(colorPosition){
            0->{color0}
            1->{color1}
            2->{color2}
            3->{color3}
            4->{color4}
            else->{color0}
        }
    }
    abstract fun drawRightSwipe(c:Canvas, dX:Float, viewHolder: RecyclerView.ViewHolder)
    override fun isLongPressDragEnabled(): Boolean {
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float,
                             actionState: Int, isCurrentlyActive: Boolean) {

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (dX < 0)
                drawLeftSwipe(c, dX, viewHolder)
            else
                drawRightSwipe(c, dX, viewHolder)

            leaveDx = dX
            leavePosition = viewHolder.adapterPosition
            // The listener is replaced on every swipe frame. It returns false, so the RecyclerView
            // still handles the touch event.
            recyclerView.setOnTouchListener { _, event ->
                swipeBack = event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP
                false
            }
        }



        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }



    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)

        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {

            // With a left threshold of 200, an offset of -250 is below -200 and calls onSwipeLeft.
            // With a right threshold of 200, an offset of 150 calls nothing.
            if (leaveDx < getLeftThreshold() * -1) onSwipeLeft(leaveDx, leavePosition)
            else if (leaveDx > getRightThreshold()) onSwipeRight(leaveDx, leavePosition)

        }

        // The reset runs on every selection change, including the start of a new swipe, so stale
        // values never carry over.
        leaveDx = 0f
        leavePosition = -1
    }



    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }
    /**
     * Rows are not dismissed here; swipe actions run from onSelectedChanged.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder,direction:Int) {}
}
