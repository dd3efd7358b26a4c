/*
 * Paints the strip revealed behind a list row while it is swiped, and forwards finished swipes to
 * a listener. Both thresholds are the same 64 dp width. A right swipe shows an icon until it
 * passes the threshold, then fills with the row's own colour and shows the recycle label. A left
 * swipe shows the delete icon on a strip that turns red past the threshold. Every listener call is
 * skipped while no listener is set, so swipes report nothing until setSwipeActionListener is
 * called.
 */
package com.melbezo.su.smartcalendar.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import androidx.recyclerview.widget.RecyclerView

import com.melbezo.su.smartcalendar.R

import app.util2.dpToPx
import app.util2.spToPx

class DeleteSwipeViewCallback(private val context: Context) : BaseSwipeViewCallback(context) {

    /**
     * Sizes are converted from dp or sp once, on first use, and reused for every frame after that.
     */
    val buttonBeginWidth by lazy { context.dpToPx(64f).toInt() }
    val imagePadding by lazy { context.dpToPx(16f).toInt() }
    val imageLeftMargin by lazy { context.dpToPx(16f).toInt() }
    val textSize by lazy { context.spToPx(20f) }

    override fun drawRightSwipe(c: Canvas, dX: Float, viewHolder: RecyclerView.ViewHolder) {
        val itemView = viewHolder.itemView
        // Until the drag passes the threshold the default colour is used. Past it the row's colour
        // comes from the listener, falling back to color0 when no listener is set.
        val p = Paint().apply {
            color =
                    if (dX < getRightThreshold()) defaultColor else getColor(
                        swipeActionListener?.getItemColor(
                            viewHolder.adapterPosition
                        ) ?: color0)
        }
        // The strip runs from the left edge to the current offset, ending one pixel past dX.
        val background = RectF(
            0f, itemView.top.toFloat(), dX + 1, itemView.bottom.toFloat()
        )
        // The icon is square: its side is the row height less padding on both sides.
        val iconHeight = itemView.height - 2 * imagePadding
        c.drawRoundRect(background, 0f, 0f, p)
        if (dX > getRightThreshold()) {
            p.apply {
                color = Color.WHITE
                isAntiAlias = true
                textSize = this@DeleteSwipeViewCallback.textSize
            }
            val text = itemView.context.getString(R.string.recycle)
            val textWidth = p.measureText(text)
            // ascent is negative, so this is half the glyph height. For example, ascent -40 and
            // descent 10 give 15, which moves the baseline down so the text sits centred on the
            // strip.
            val textOffset: Float = Math.abs(p.ascent() + p.descent()) / 2
            // The label is right-aligned, ending imageLeftMargin before the dragged edge.
            c.drawText(
                text,
                dX - textWidth - imageLeftMargin,
                background.centerY() + textOffset, p
            )
        } else {
            goRightImage?.let {
                // The icon trails the dragged edge by imageLeftMargin, so it travels with the row.
                val left = (dX - imageLeftMargin - iconHeight).toInt()
                val top = itemView.top + imagePadding
                val right = (dX - imageLeftMargin).toInt()
                val bottom = itemView.bottom - imagePadding
                it.setBounds(left, top, right, bottom)
                it.draw(c)
            }
        }
    }

    override fun drawLeftSwipe(c: Canvas, dX: Float, viewHolder: RecyclerView.ViewHolder) {
        val itemView = viewHolder.itemView
        // Left swipes give a negative dX; e is the revealed width as a positive number.
        val e: Float = dX * -1
        val p = Paint().apply {
            color =
                    if (e < getRightThreshold()) defaultColor else Color.RED
        }
        // Before the threshold the icon is drawn smaller. Being 50 px or more short adds 10 px of
        // padding; closer than that adds a fifth of the gap. So 20 px short adds 4, and the icon
        // reaches full size at the threshold.
        var scale = 0
        if (e < getRightThreshold()) {
            val diff: Int = (getRightThreshold() - e).toInt()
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
        // The delete icon is pinned imageLeftMargin inside the left edge of the revealed strip.
        val left = (itemView.right - e).toInt()
        c.drawRoundRect(background, 0f, 0f, p)
        deleteImage?.let {
            it.setBounds(
                left + imageLeftMargin,
                itemView.top + sPadding,
                left + imageLeftMargin + iconHeight,
                itemView.bottom - sPadding
            )
            it.draw(c)
        }
    }

    override fun getRightThreshold(): Int {
        return buttonBeginWidth
    }

    override fun getLeftThreshold(): Int {
        return buttonBeginWidth
    }

    override fun onSwipeRight(dX: Float, adaPosition: Int) {
        swipeActionListener?.onSwipeRightAction(adaPosition)
    }

    override fun onSwipeLeft(dX: Float, adaPosition: Int) {
        // A completed left swipe is reported as onRecycle with the adapter position.
        swipeActionListener?.onRecycle(adaPosition)
    }

    private var swipeActionListener: SwipeActionListener? = null

    fun setSwipeActionListener(l: SwipeActionListener) {
        this.swipeActionListener = l
    }

    interface SwipeActionListener {

        fun onRecycle(position: Int)
        fun onSwipeRightAction(position: Int)
        fun getItemColor(position: Int): Int
    }
}
