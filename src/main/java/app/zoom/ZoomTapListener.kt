/*
 * Toggles a ZoomableDraweeView between the fitted photo and a fixed zoom around a double tap.
 */
package app.zoom

import android.view.GestureDetector
import android.view.MotionEvent
import com.melbezo.su.smartcalendar.tools.zoomable.ZoomableDraweeView

/**
 * Double tap on a photo: zooms in to DOUBLE_TAP_SCALE around the tap, or back to the fitted
 * photo when it is already zoomed.
 */
class ZoomTapListener(private val view: ZoomableDraweeView) : GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent): Boolean {
        val zoomable = view.zoomable
        // An identity transform means nothing is zoomed, so a tap at (100, 200) becomes the zoom
        // centre; any zoom at all goes back to the fit.
        if (zoomable.isIdentity) {
            zoomable.zoomTo(DOUBLE_TAP_SCALE, e.x, e.y)
        } else {
            zoomable.reset()
        }
        return true
    }

    companion object {
        private const val DOUBLE_TAP_SCALE = 2f
    }
}
