/*
 * Draws the strip revealed by a left swipe on a list row and reports a completed left swipe as a
 * recycle request. Leftward swiping is the only movement enabled, and only for rows whose view
 * type is not 0. The strip uses the default colour with an icon until it is 180 dp wide, then
 * color0 with the recycle label. onSwipeLeft passes the adapter position to the listener set
 * through setSwipeActionListener, and nothing is reported while none is set.
 */
package com.melbezo.su.smartcalendar.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.melbezo.su.smartcalendar.R

import app.util2.dpToPx
import app.util2.spToPx

class PreviewSwipeViewCallback(private val context: Context) : BaseSwipeViewCallback(context) {

    /**
     * A single 180 dp threshold, converted once on first use, serves both directions.
     */
    val buttonBeginWidth by lazy { context.dpToPx(180f).toInt() }
    val imagePadding by lazy { context.dpToPx(16f).toInt() }
    val imageLeftMargin by lazy { context.dpToPx(16f).toInt() }
    val textSize by lazy { context.spToPx(20f) }


    override fun getRightThreshold(): Int {
        return buttonBeginWidth
    }

    override fun getLeftThreshold(): Int {
        return buttonBeginWidth
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        if (viewHolder.itemViewType == 0) return 0
        // There are no drag flags, and LEFT is the only swipe direction.
        return makeMovementFlags(0, ItemTouchHelper.LEFT)
    }

    override fun drawLeftSwipe(c: Canvas, dX: Float, viewHolder: RecyclerView.ViewHolder) {
        val itemView = viewHolder.itemView
        // e is the revealed width; dX is negative for a left swipe.
        val e: Float = dX * -1
        val p = Paint().apply {
            color = if (e < getRightThreshold()) defaultColor else color0
        }
        // Short of the threshold, extra padding shrinks the icon: 10 px when 50 px or more away, a
        // fifth of the gap nearer in. For example, 40 px short adds 8.
        var scale = 0

        if (e < getRightThreshold()) {
            val diff: Int = (getRightThreshold() - e).toInt()
            scale = if (diff < 50) {
                (diff * 0.2).toInt()
            } else {
                10
            }
        } else {
            scale = 0
        }
        val sPadding = imagePadding + scale
        val background = RectF(
            itemView.right - e,
            itemView.top.toFloat(),
            itemView.right.toFloat(), itemView.bottom.toFloat()
        )
        val iconHeight = itemView.height - 2 * sPadding
        // Both the label and the icon start imageLeftMargin inside the strip's left edge, so they
        // move with the row.
        val left = (itemView.right - e).toInt()
        c.drawRoundRect(background, 0f, 0f, p)
        // The test is strictly greater. At exactly the threshold the colour has already switched
        // to color0, but the icon is drawn instead of the label.
        if (e > getRightThreshold()) {
            p.apply {
                color = Color.WHITE
                isAntiAlias = true
                textSize = this@PreviewSwipeViewCallback.textSize
            }
            val text = itemView.context.getString(R.string.recycle)
            // Half of ascent plus descent shifts the baseline so the label is centred vertically
            // on the strip.
            val textOffset: Float = Math.abs(p.ascent() + p.descent()) / 2
            c.drawText(
                text,
                (left + imageLeftMargin).toFloat(),
                background.centerY() + textOffset,
                p
            )
        } else {
            goRightImage?.let {
                val img = it
                val l = left + imageLeftMargin
                val t = itemView.top + sPadding
                val r = left + imageLeftMargin + iconHeight
                val b = itemView.bottom - sPadding
                img.setBounds(l, t, r, b)
                img.draw(c)
            }
        }
    }

    override fun drawRightSwipe(c: Canvas, dX: Float, viewHolder: RecyclerView.ViewHolder) {
    }

    private var swipeActionListener: SwipeActionListener? = null

    fun setSwipeActionListener(l: SwipeActionListener) {
        this.swipeActionListener = l
    }

    override fun onSwipeRight(dX: Float, adaPosition: Int) {

    }

    override fun onSwipeLeft(dX: Float, adaPosition: Int) {
        swipeActionListener?.onRecycle(adaPosition)
    }

    interface SwipeActionListener {

        fun onRecycle(position: Int)
    }
}
