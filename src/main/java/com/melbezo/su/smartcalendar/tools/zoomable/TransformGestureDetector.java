package com.melbezo.su.smartcalendar.tools.zoomable;

import android.view.MotionEvent;

/**
 * A higher-level gesture detector that interprets events from a MultiTouchTracker
 * into translation, rotation, and scaling suitable for direct application to a view.
 * <p/>
 * Clients register implementations with
 * TransformGestureDetector#setListener and then call
 * TransformGestureDetector#onTouchEvent with all touch events affecting their views.
 * Clients can obtain the current translation, rotation, and scaling values at any time
 * from the detector.
 */
public class TransformGestureDetector implements MultiTouchTracker.TrackerListener {

    public static TransformGestureDetector create() {
        return new TransformGestureDetector(MultiTouchTracker.create());
    }

    public final MultiTouchTracker tracker;
    public TransformListener listener = null;

    public TransformGestureDetector(MultiTouchTracker tracker) {
        this.tracker = tracker;
        // The detector replaces any listener already set on the tracker.
        this.tracker.setListener(this);
    }

    @Override
    public void onTrackingUpdate(MultiTouchTracker tracker) {
        if (listener != null) {
            listener.onTransformMove(this);
        }
    }

    @Override
    public void onTrackingBegin(MultiTouchTracker tracker) {
        if (listener != null) {
            listener.onTransformBegin(this);
        }
    }

    @Override
    public void onTrackingEnd(MultiTouchTracker tracker) {
        if (listener != null) {
            listener.onTransformEnd(this);
        }
    }

    /**
     * Gets the average of the specified values representing a particular coordinate of the touch
     * points.
     *
     * @param coordinates one of the arrays of x or y touch coordinates
     * @param num         the number of active pointers (0 through 2, inclusive)
     * @return the average of the specified coordinates
     */
    public final float average(float[] coordinates, int num) {
        // Only the first num slots are read; updatePointerIds fills the slots in order.
        float sum = 0;
        for (int i = 0; i < num; i++) {
            sum += coordinates[i];
        }
        // With no pointers this returns 0 instead of dividing by zero.
        return num > 0 ? sum / num : 0;
    }

    public float getStartCenterX() {
        return average(tracker.getStartX(), tracker.getActivePointerCount());
    }

    public float getStartCenterY() {
        return average(tracker.getStartY(), tracker.getActivePointerCount());
    }

    /**
     * Change in angle, in radians, of the line from pointer 0 to pointer 1, measured from start to
     * now. It is 0 with fewer than two pointers. The difference is not wrapped: a start angle of 3
     * rad and a current angle of -3 rad give -6.
     */
    public float getRotation() {
        if (tracker.getActivePointerCount() < 2) {
            return 0;
        }
        float startDeltaX = tracker.getStartX()[1] - tracker.getStartX()[0];
        float startDeltaY = tracker.getStartY()[1] - tracker.getStartY()[0];
        float currentDeltaX = tracker.getCurrentX()[1] - tracker.getCurrentX()[0];
        float currentDeltaY = tracker.getCurrentY()[1] - tracker.getCurrentY()[0];

        float theta = (float) Math.atan2(startDeltaY, startDeltaX);
        float rho = (float) Math.atan2(currentDeltaY, currentDeltaX);
        return rho - theta;
    }

    /**
     * Ratio of the current to the starting distance between the two pointers. For example, 100 px
     * growing to 150 px gives 1.5. Fewer than two pointers give 1.
     */
    public float getScale() {
        if (tracker.getActivePointerCount() < 2) {
            return 1;
        }
        float startDeltaX = tracker.getStartX()[1] - tracker.getStartX()[0];
        float startDeltaY = tracker.getStartY()[1] - tracker.getStartY()[0];
        float currentDeltaX = tracker.getCurrentX()[1] - tracker.getCurrentX()[0];
        float currentDeltaY = tracker.getCurrentY()[1] - tracker.getCurrentY()[0];

        float d0 = (float) Math.hypot(startDeltaX, startDeltaY);
        float d1 = (float) Math.hypot(currentDeltaX, currentDeltaY);
        return d1 / d0;
    }

    /**
     * Movement of the pointers' average position since start. With one pointer, this is that
     * pointer's own movement.
     */
    public float getDeltaX() {
        return average(tracker.getCurrentX(), tracker.getActivePointerCount()) -
                average(tracker.getStartX(), tracker.getActivePointerCount());
    }

    public float getDeltaY() {
        return average(tracker.getCurrentY(), tracker.getActivePointerCount()) -
                average(tracker.getStartY(), tracker.getActivePointerCount());
    }

    public boolean onTouchEvent(MotionEvent event) {
        return tracker.onTouchEvent(event);
    }

    public void reset() {
        tracker.reset();
    }

    /**
     * Current values become the new start, so later deltas, rotation and scale are relative to
     * this moment.
     */
    public void rebase() {
        tracker.rebaseStart();
    }

    public void setListener(TransformListener listener) {
        this.listener = listener;
    }

    public interface TransformListener {
        void onTransformBegin(TransformGestureDetector detector);

        void onTransformMove(TransformGestureDetector detector);

        void onTransformEnd(TransformGestureDetector detector);
    }
}
