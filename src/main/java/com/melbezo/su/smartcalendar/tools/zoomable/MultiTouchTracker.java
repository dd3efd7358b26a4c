/*
 * Tracks the first two pointers of a touch gesture, keeping a start and a current coordinate for
 * each of two slots and notifying a listener when tracking begins, updates or ends. onTouchEvent
 * is the single entry point: whenever a pointer goes down or up, tracking is ended, the slots are
 * refilled from the event with fresh start points, and tracking begins again. Move events only
 * refresh current coordinates and report an update. Slots store pointer ids rather than indexes
 * because indexes shift between events, and the coordinate arrays are handed out directly to
 * readers such as TransformGestureDetector.
 */
package com.melbezo.su.smartcalendar.tools.zoomable;

import android.view.MotionEvent;

/**
 * A helper class to track up to two pointers when touch events occur. Clients can register a
 * TrackerListener for notifications on when tracking begins, ends, or updates.
 * <p/>
 * To receive touch events, MultiTouchTracker#onTouchEvent should be called from
 * View#onTouchEvent. All of the touch pointer's current and starting positions can be queried at
 * any time via the provided getters.
 */
public class MultiTouchTracker {

    /**
     * Returns the number of pointers that remain down after the given event.
     */
    public static int getPointerCount(MotionEvent event) {
        // During an up event the lifting pointer is still counted, so it is subtracted; e.g. two
        // fingers down and one lifts gives 2 - 1 = 1.
        int pointerCount = event.getPointerCount();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                pointerCount--;
                break;
            default:
        }
        return pointerCount;
    }

    public static MultiTouchTracker create() {
        return new MultiTouchTracker();
    }

    /**
     * Each array is indexed by slot (0 or 1); an id of -1 marks an empty slot.
     */
    public final int[] pointerIds = new int[2];
    public final float[] startX = new float[2];
    public final float[] startY = new float[2];
    public final float[] currentX = new float[2];
    public final float[] currentY = new float[2];
    public boolean isActive;
    /**
     * Number of filled slots (0 to 2), whereas pointerCount holds how many pointers stay down and
     * can exceed 2.
     */
    public int activePointerCount;
    public int pointerCount;
    public TrackerListener listener = null;

    public MultiTouchTracker() {
        reset();
    }

    public float[] getCurrentX() {
        return currentX;
    }

    public float[] getCurrentY() {
        return currentY;
    }

    public int getActivePointerCount() {
        return activePointerCount;
    }

    /**
     * Maps the given pointer slot to an event pointer index, skipping the pointer that is going up.
     * Returns -1 if there is no such pointer.
     */
    public final int getValidIndex(MotionEvent event, int index) {
        final int pointerCount = event.getPointerCount();
        final int action = event.getActionMasked();
        final int actionIndex = event.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Indexes at or after the lifting pointer shift up by one to skip it; e.g. indexes
                // 0, 1, 2 with index 1 lifting map slot 0 to 0 and slot 1 to 2.
                if (index >= actionIndex) {
                    index++;
                }
                break;
            default:
        }
        // After a skip the index can run past the event's pointers, which means the slot has no
        // pointer.
        return (index < pointerCount) ? index : -1;
    }

    public float[] getStartX() {
        return startX;
    }

    public float[] getStartY() {
        return startY;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                pointerCount = getPointerCount(event);
                // Ending before the slots are refilled lets onTrackingEnd still read the old start
                // and current values; begin then fires with the new start points.
                endTracking();
                updatePointerIds(event);
                if (activePointerCount > 0 && shouldTrack()) {
                    beginTracking();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pointerCount = 0;
                endTracking();
                // Reset runs after the end callback so the listener sees the final state;
                // coordinates are left as they were, only ids and counts are cleared.
                reset();
                break;
            case MotionEvent.ACTION_MOVE:
                updateCurrentPoints(event);
                // A move can start tracking that an up or down event did not, for instance when
                // shouldTrack is overridden to decline earlier.
                if (!isActive && activePointerCount > 0 && shouldTrack()) {
                    beginTracking();
                }
                if (isActive && listener != null) {
                    listener.onTrackingUpdate(this);
                }
                break;
            default:
        }
        return true;
    }

    public void reset() {
        isActive = false;
        activePointerCount = 0;
        for (int i = 0; i < 2; i++) {
            pointerIds[i] = -1;
        }
    }

    public void rebaseStart() {
        if (!isActive) {
            return;
        }
        // Ending and beginning around the copy makes deltas computed from start to current restart
        // at zero without losing the pointers.
        endTracking();
        for (int i = 0; i < 2; i++) {
            startX[i] = currentX[i];
            startY[i] = currentY[i];
        }
        beginTracking();
    }

    public void setListener(TrackerListener listener) {
        this.listener = listener;
    }

    public boolean shouldTrack() {
        return true;
    }

    public final void beginTracking() {
        // Both guards make repeated begin or end calls fire the listener at most once per
        // transition.
        if (!isActive) {
            if (listener != null) {
                listener.onTrackingBegin(this);
            }
            isActive = true;
        }
    }

    public final void endTracking() {
        if (isActive) {
            isActive = false;
            if (listener != null) {
                listener.onTrackingEnd(this);
            }
        }
    }

    public final void updateCurrentPoints(MotionEvent event) {
        for (int i = 0; i < 2; i++) {
            int index = event.findPointerIndex(pointerIds[i]);
            // If the slot's id is not found in this event, the slot keeps its previous
            // coordinates.
            if (index != -1) {
                currentX[i] = event.getX(index);
                currentY[i] = event.getY(index);
            }
        }
    }

    public final void updatePointerIds(MotionEvent event) {
        activePointerCount = 0;
        for (int i = 0; i < 2; i++) {
            int index = getValidIndex(event, i);
            if (index == -1) {
                pointerIds[i] = -1;
            } else {
                pointerIds[i] = event.getPointerId(index);
                // Start and current are set equal when a slot is filled, so deltas begin at zero.
                currentX[i] = startX[i] = event.getX(index);
                currentY[i] = startY[i] = event.getY(index);
                activePointerCount++;
            }
        }
    }

    public interface TrackerListener {
        void onTrackingUpdate(MultiTouchTracker tracker);

        void onTrackingBegin(MultiTouchTracker tracker);

        void onTrackingEnd(MultiTouchTracker tracker);
    }
}
