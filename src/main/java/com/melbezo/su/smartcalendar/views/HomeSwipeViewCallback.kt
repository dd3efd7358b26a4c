/*
 * Draws the two-stage swipe backgrounds of a list row and maps finished swipes and drags to
 * listener calls. Each direction has a first threshold, 80 dp to the right and 64 dp to the left,
 * and a shared second width of 172 dp. Short of the first threshold the strip uses the default
 * colour; between the two it shows the first action's colour and icon; beyond the second it shows
 * secondColor and the menu icon. getMovementFlags decides per row whether dragging and swiping
 * happen at all, and onMove forwards reorders. onSwipeRight and onSwipeLeft compare the final
 * offset with the second width to pick the listener call.
 */
package com.melbezo.su.smartcalendar.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import app.util2.dpToPx

class HomeSwipeViewCallback(private val context: Context, private val swipeMenu: Boolean) :
        BaseSwipeViewCallback(context) {

    val buttonBeginWidthRight by lazy {
        context.dpToPx(64f).toInt()
    }
    val buttonBeginWidthLeft by lazy {
        context.dpToPx(80f).toInt()
    }
    /**
     * Converted once on first use; secondButtonWidth marks where the second action begins in both
     * directions.
     */
    val secondButtonWidth by lazy { context.dpToPx(172f).toInt() }
    val imagePadding by lazy { context.dpToPx(16f).toInt() }
    val imageLeftMargin by lazy { context.dpToPx(16f).toInt() }


    override fun drawLeftSwipe(c: Canvas, dX: Float, viewHolder: RecyclerView.ViewHolder) {
        val itemView = viewHolder.itemView
        // Left swipes give a negative dX; e is the revealed width.
        val e: Float = dX * -1
        val p = Paint().apply {
            // Below 64 dp the strip is the default colour, up to and including 172 dp it is red,
            // and beyond that it is secondColor. At exactly 172 dp the strip is still red but the
            // menu icon is already chosen, because one test is strictly greater and the other
            // strictly less.
            color = when {
                e < getLeftThreshold() -> defaultColor
                e > secondButtonWidth -> secondColor
                else -> Color.RED
            }
        }
        val img: Drawable? = when {
            e < secondButtonWidth -> deleteImage
            else -> menuImage

        }
        // As the drag nears the threshold the icon grows. At 50 px or more short it gets 10 px
        // extra padding, closer in a fifth of the gap, and past the threshold none.
        var scale = 0
        if (e < getLeftThreshold()) {
            val diff: Int = (getLeftThreshold() - e).toInt()
            if (diff < 50) {
                scale = (diff * 0.2).toInt()
            } else {
                scale = 10
            }
        } else {
            scale = 0
        }
        var sPadding = imagePadding + scale
        val background = RectF(
            itemView.right - e,
            itemView.top.toFloat(),
            itemView.right.toFloat(), itemView.bottom.toFloat()
        )
        val iconHeight = itemView.height - 2 * sPadding
        // The icon sits imageLeftMargin inside the strip's left edge, so it moves with the drag.
        val left = (itemView.right - e).toInt()
        c.drawRoundRect(background, 0f, 0f, p)
        img?.let {
            it.setBounds(
                left + imageLeftMargin,
                itemView.top + sPadding,
                left + imageLeftMargin + iconHeight,
                itemView.bottom - sPadding
            )
            it.draw(c)
        }
    }

    override fun drawRightSwipe(c: Canvas, dX: Float, viewHolder: RecyclerView.ViewHolder) {

        val itemView = viewHolder.itemView
        val p = Paint().apply {
            // These are the same steps as the left swipe, but with an 80 dp first threshold.
            // Between the two widths the strip takes the row's colour from the listener, or color0
            // if none is set.
            color = when {
                dX < getRightThreshold() -> defaultColor
                dX > secondButtonWidth -> secondColor
                else -> getColor(
                    swipeActionListener?.getItemColor(
                        viewHolder.adapterPosition
                    ) ?: color0
                )
            }
        }
        val img = when {
            dX < secondButtonWidth -> archiveImage
            else -> menuImage
        }

        // For example, 30 px short of the threshold gives (30 * 0.2).toInt() = 6 px of extra
        // padding.
        val scale = when {
            dX < getRightThreshold() -> (getRightThreshold() - dX).toInt()
                .let {
                    if (it < 50) (it * 0.2).toInt()
                    else 10
                }
            else -> 0
        }
        val sPadding = imagePadding + scale
        val background = RectF(
            0f, itemView.top.toFloat(), dX + 1, itemView.bottom.toFloat()
        )
        val iconHeight = itemView.height - 2 * sPadding
        c.drawRoundRect(background, 0f, 0f, p)

        img?.let {
            // The icon is right-aligned to the dragged edge, with imageLeftMargin between them.
            val left = (dX - imageLeftMargin - iconHeight).toInt()
            val top = itemView.top + sPadding
            val right = (dX - imageLeftMargin).toInt()
            val bottom = itemView.bottom - sPadding
            it.setBounds(left, top, right, bottom)
            it.draw(c)
        }
    }

    /**
     * The right-hand threshold is the 80 dp value, even though the field name ends in Left.
     */
    override fun getRightThreshold(): Int {
        return buttonBeginWidthLeft
    }

    override fun getLeftThreshold(): Int {
        return buttonBeginWidthRight
    }

    private var swapEnable = false

    fun setSwapEnable(s: Boolean) {
        swapEnable = s
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {

        // Rows of view type 0 can be neither dragged nor swiped.
        if (viewHolder.itemViewType == 0) return 0

        // Vertical dragging is on only after setSwapEnable(true). Swiping both ways is on only
        // when the constructor's swipeMenu is true.
        val dragFlags =
                if (swapEnable) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0
        val swipeFlags =
                if (swipeMenu) ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT else 0
        return ItemTouchHelper.Callback.makeMovementFlags(
            dragFlags,
            swipeFlags
        )
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Positions are handed to the listener. Returning false tells ItemTouchHelper the holder
        // was not moved here, so its onMoved is not called.
        swipeActionListener?.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
        return false
    }

    override fun onSwipeRight(dX: Float, adaPosition: Int) {
        // Only a swipe that ended beyond 172 dp counts as far; anything shorter triggers the first
        // action.
        if (dX > secondButtonWidth) {
            swipeActionListener?.onSwipeFarRight(adaPosition)
        } else {
            swipeActionListener?.onSwipeRightAction(adaPosition)
        }
    }

    override fun onSwipeLeft(dX: Float, adaPosition: Int) {
        // A left swipe past 172 dp also calls onSwipeFarRight; shorter ones call onRecycle.
        if (dX < -secondButtonWidth) {
            swipeActionListener?.onSwipeFarRight(adaPosition)
        } else {
            swipeActionListener?.onRecycle(adaPosition)
        }
    }

    private var swipeActionListener: SwipeActionListener? = null

    fun setSwipeActionListener(l: SwipeActionListener) {
        this.swipeActionListener = l
    }

    interface SwipeActionListener {

        fun onRecycle(position: Int)
        fun onSwipeRightAction(position: Int)
        fun onSwipeFarRight(position: Int)
        fun onItemMove(from: Int, to: Int)
        fun getItemColor(position: Int): Int
    }
}
