/*
 * Builds one list row from two caller views and wraps it in a RecyclerView.ViewHolder. A private
 * FrameLayout stacks the background under the top view and hands touches to a ViewDragHelper. The
 * helper's callbacks limit the top view to the background's width, decide on release whether the
 * row opens or closes, and report the final state through setOpen. The boolean open is shared
 * state: drags and close() write it, the listener hears each change, and each layout pass reads it
 * to put an open row back in place.
 */
package com.melbezo.su.smartcalendar.ui;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A list row that slides: the top view lies over the background view (the row's buttons) and is
 * dragged sideways to show it, from the side given by the tracking edges (ViewDragHelper.EDGE_*;
 * EDGE_RIGHT shows a background placed at the right). The RecyclerView gets getDragViewHolder();
 * getHolder turns that back into this holder.
 */
public abstract class RecyclerViewDragHolder {

    /**
     * The row's root view and the ViewHolder's itemView; its drag helper alone moves topView.
     */
    private final DragLayout layout;
    private final View bgView;
    private final View topView;
    private final boolean fromRight;
    private final RecyclerView.ViewHolder viewHolder;
    private DragHolderListener dragHolderListener;
    /**
     * The last state reported to the listener; onLayout also reads it to restore the offset.
     */
    private boolean open;

    public interface DragHolderListener {
        void isOpen(boolean isOpen);
    }

    public RecyclerViewDragHolder(Context context, View bgView, View topView) {
        this(context, bgView, topView, ViewDragHelper.EDGE_RIGHT);
    }

    public RecyclerViewDragHolder(Context context, View bgView, View topView, int trackingEdges) {
        this.bgView = bgView;
        this.topView = topView;
        // Any mask with the right edge counts as right; for example, EDGE_LEFT | EDGE_RIGHT gives
        // fromRight true.
        fromRight = (trackingEdges & ViewDragHelper.EDGE_RIGHT) != 0;
        layout = new DragLayout(context, trackingEdges);
        // The row starts from bgView's own params so its width is kept; the gravity pins it to the
        // side that gets uncovered.
        FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(bgView.getLayoutParams());
        bgParams.gravity = fromRight ? Gravity.END : Gravity.START;
        // The background is added first because a FrameLayout draws its children in order, so the
        // top view added next covers it.
        layout.addView(bgView, bgParams);
        ViewGroup.LayoutParams topParams = topView.getLayoutParams();
        layout.addView(topView, new FrameLayout.LayoutParams(topParams));
        // The row takes the top view's size, so the background never makes the row larger.
        layout.setLayoutParams(new ViewGroup.LayoutParams(topParams));
        viewHolder = new DragViewHolder(layout, this);
        // Runs inside this constructor, so a subclass's own field initializers have not run yet
        // when initView is called.
        initView(layout);
    }

    /**
     * Finds the row's views; itemView holds both the background and the top view.
     */
    public abstract void initView(View itemView);

    public RecyclerView.ViewHolder getDragViewHolder() {
        return viewHolder;
    }

    public static RecyclerViewDragHolder getHolder(RecyclerView.ViewHolder holder) {
        // Only holders from getDragViewHolder work here; any other holder throws
        // ClassCastException.
        return ((DragViewHolder) holder).dragHolder;
    }

    public void setDragHolderListener(DragHolderListener dragHolderListener) {
        this.dragHolderListener = dragHolderListener;
    }

    /**
     * Slides the top view back at once.
     */
    public void close() {
        // Stops any settle first, so that computeScroll cannot slide the view back open after the
        // reset.
        layout.dragHelper.abort();
        // Moving by minus the current left brings left back to 0; for example, a left of -120 is
        // moved by +120.
        topView.offsetLeftAndRight(-topView.getLeft());
        setOpen(false);
    }

    private void setOpen(boolean open) {
        // Only real changes reach the listener, so calling close() on a closed row stays silent.
        if (this.open != open) {
            this.open = open;
            if (dragHolderListener != null) {
                dragHolderListener.isOpen(open);
            }
        }
    }

    private int openLeft() {
        // With a background 200 px wide, this gives -200 when the row opens from the right and 200
        // otherwise.
        return fromRight ? -bgView.getWidth() : bgView.getWidth();
    }

    private static class DragViewHolder extends RecyclerView.ViewHolder {
        final RecyclerViewDragHolder dragHolder;

        DragViewHolder(View itemView, RecyclerViewDragHolder dragHolder) {
            super(itemView);
            this.dragHolder = dragHolder;
        }
    }

    private class DragLayout extends FrameLayout {
        final ViewDragHelper dragHelper;

        DragLayout(Context context, int trackingEdges) {
            super(context);
            dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
                @Override
                public boolean tryCaptureView(View child, int pointerId) {
                    // Only the top view can be grabbed, so a touch on the uncovered buttons never
                    // starts a drag.
                    return child == topView;
                }

                @Override
                public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                    // A drag from a tracked edge captures the top view even when the touch did not
                    // start on it.
                    dragHelper.captureChildView(topView, pointerId);
                }

                @Override
                public void onViewCaptured(View capturedChild, int activePointerId) {
                    // Stops the RecyclerView from taking over the gesture to scroll while the row
                    // is being dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                @Override
                public int getViewHorizontalDragRange(View child) {
                    // A range above zero lets the helper treat sideways movement as a drag; a
                    // background of width 0 leaves the row fixed.
                    return bgView.getWidth();
                }

                @Override
                public int clampViewPositionHorizontal(View child, int left, int dx) {
                    // Example with a width of 200 and fromRight: a left of 50 becomes 0, -300
                    // becomes -200, and -80 stays -80.
                    return fromRight ? Math.max(-bgView.getWidth(), Math.min(0, left))
                            : Math.min(bgView.getWidth(), Math.max(0, left));
                }

                @Override
                public void onViewReleased(View releasedChild, float xvel, float yvel) {
                    // Past half of the background, or flung toward it, the row opens.
                    boolean toOpen = Math.abs(releasedChild.getLeft()) > bgView.getWidth() / 2
                            || (fromRight ? xvel < 0 : xvel > 0) && Math.abs(xvel) > Math.abs(yvel);
                    // Trace with a width of 200: a release at left -130 is past 100 and settles at
                    // -200, while a release at -40 with no fling settles at 0.
                    dragHelper.settleCapturedViewAt(toOpen ? openLeft() : 0, 0);
                    // Starts the computeScroll loop that animates the settle.
                    invalidate();
                }

                @Override
                public void onViewDragStateChanged(int state) {
                    if (state == ViewDragHelper.STATE_IDLE) {
                        // Reached after a settle or an abort ends; any left other than 0 counts as
                        // open.
                        setOpen(topView.getLeft() != 0);
                    }
                }
            });
            // onEdgeDragStarted fires only for the edges enabled here.
            dragHelper.setEdgeTrackingEnabled(trackingEdges);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Once the helper captures the top view, this layout takes the rest of the gesture
            // from its children.
            return dragHelper.shouldInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            dragHelper.processTouchEvent(event);
            // Always true, so the move and up events of the gesture keep coming here.
            return true;
        }

        @Override
        public void computeScroll() {
            // Each frame moves the settle one step and asks for another frame until it ends; the
            // helper then goes idle.
            if (dragHelper.continueSettling(true)) {
                postInvalidateOnAnimation();
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // A layout pass puts the top view back in place; an open row stays open.
            if (open) {
                // super.onLayout has just put the top view back at left 0, so adding openLeft()
                // gives exactly the open position.
                topView.offsetLeftAndRight(openLeft());
            }
        }
    }
}
