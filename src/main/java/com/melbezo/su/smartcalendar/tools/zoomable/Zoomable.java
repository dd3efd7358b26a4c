package com.melbezo.su.smartcalendar.tools.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * the interface which can be used to zoom view, by modifying Matrix
 */
public interface Zoomable {

    /**
     * The listener is handed the zoom matrix at the begin, change and end of each change.
     */
    void setMatrixListener(MatrixListener listener);

    /**
     * Returns the current Matrix which is used for zooming.
     */
    Matrix getMatrix();
    /**
     * Returns the current scale of the view.
     */
    float getScale();
    boolean isIdentity();
    void setContentBounds(RectF bounds);
    void setViewBounds(RectF bounds);

    //------------------------------
    //
    // about scroll
    //
    //------------------------------

    int computeHorizontalScrollOffset();

    int computeHorizontalScrollRange();

    int computeVerticalScrollOffset();

    int computeVerticalScrollRange();

    int computeHorizontalScrollExtent();

    int computeVerticalScrollExtent();

    boolean isEnabled();
    boolean onTouchEvent(MotionEvent event);
    void setEnabled(boolean enabled);

    /**
     * Each batch of onMatrixChanged calls is bracketed by onMatrixBegin and onMatrixEnd.
     */
    interface MatrixListener {
        void onMatrixBegin(Matrix matrix);
        void onMatrixChanged(Matrix matrix);
        void onMatrixEnd(Matrix matrix);
    }
}
