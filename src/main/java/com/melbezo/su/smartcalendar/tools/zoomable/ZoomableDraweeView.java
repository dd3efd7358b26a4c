/*
 * Touches go first to the tap detector, then to the zoomable, then to the usual view handling.
 * onDraw applies the zoomable's matrix before the hierarchy draws, so zoom and pan only change
 * drawing and the view's size stays fixed. Bounds flow into the zoomable from the hierarchy's
 * actual image rectangle and the view size on each layout and each final image. setController
 * moves the image listener from the old controller to the new one, so only the current image can
 * enable zooming.
 */
package com.melbezo.su.smartcalendar.tools.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchyInflater;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;

/**
 * A Fresco DraweeView whose image can be pinched, panned and (through the tap listener) double
 * tapped. The image is drawn through the Zoomable's matrix; zooming is enabled once the final
 * image is set, and reset when the controller changes or releases its image.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {

    /**
     * Reused rectangles, refilled by updateZoomableBounds.
     */
    private final RectF imageBounds = new RectF();
    private final RectF viewBounds = new RectF();
    private final DefaultZoomable zoomable = DefaultZoomable.create();
    private GestureDetector tapGestureDetector;
    /**
     * Kept so that setTapListener can carry the long-press setting over to a new detector.
     */
    private boolean isLongpressEnabled = true;
    /**
     * True by default, so a parent may take gestures even while the image is zoomed.
     */
    private boolean allowTouchInterceptionWhileZoomed = true;

    private final ControllerListener<Object> imageListener = new BaseControllerListener<Object>() {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            // Bounds are read before enabling, because the actual image rectangle depends on the
            // loaded image's size.
            updateZoomableBounds();
            zoomable.setEnabled(true);
        }

        @Override
        public void onRelease(String id) {
            zoomable.setEnabled(false);
        }
    };

    private final Zoomable.MatrixListener matrixListener = new Zoomable.MatrixListener() {
        @Override
        public void onMatrixBegin(Matrix matrix) {
        }

        @Override
        public void onMatrixChanged(Matrix matrix) {
            // Every matrix change redraws, and onDraw reads the matrix then, so no copy is needed.
            invalidate();
        }

        @Override
        public void onMatrixEnd(Matrix matrix) {
        }
    };

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context, null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /** Photos fit the view unless the layout sets another actual-image scale type. */
    private void init(Context context, AttributeSet attrs) {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        GenericDraweeHierarchyInflater.updateBuilder(builder, context, attrs);
        // The aspect ratio from the attributes is applied to the view itself, not to the
        // hierarchy.
        setAspectRatio(builder.getDesiredAspectRatio());
        setHierarchy(builder.build());
        zoomable.setMatrixListener(matrixListener);
        // A do-nothing listener keeps the detector non-null; its callbacks return false, so
        // touches go on to the zoomable.
        tapGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
    }

    public DefaultZoomable getZoomable() {
        return zoomable;
    }

    public void setIsLongpressEnabled(boolean enabled) {
        isLongpressEnabled = enabled;
        // Applied to the current detector and remembered for any later one.
        tapGestureDetector.setIsLongpressEnabled(enabled);
    }

    /** Whether a parent (e.g. a pager) may take over the touches while the image is zoomed. */
    public void setAllowTouchInterceptionWhileZoomed(boolean allow) {
        allowTouchInterceptionWhileZoomed = allow;
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        // The new detector replaces the old one and has seen none of the earlier events.
        tapGestureDetector = new GestureDetector(getContext(), listener);
        tapGestureDetector.setIsLongpressEnabled(isLongpressEnabled);
    }

    @Override
    public void setController(DraweeController controller) {
        DraweeController old = getController();
        // Only AbstractDraweeController takes listeners, so with other controllers zooming is
        // never enabled.
        if (old instanceof AbstractDraweeController) {
            ((AbstractDraweeController) old).removeControllerListener(imageListener);
        }
        // The zoom is dropped before the new image loads, so it starts unzoomed.
        zoomable.setEnabled(false);
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController) controller).addControllerListener(imageListener);
        }
        // The listener is in place before the controller starts working for this view.
        super.setController(controller);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each layout refreshes the bounds, because the view size and the fitted image rectangle
        // can change.
        updateZoomableBounds();
    }

    private void updateZoomableBounds() {
        getHierarchy().getActualImageBounds(imageBounds);
        // Origin at the view's top-left, so the view bounds are in local coordinates.
        viewBounds.set(0, 0, getWidth(), getHeight());
        zoomable.setContentBounds(imageBounds);
        zoomable.setViewBounds(viewBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore keep the matrix out of what is drawn after onDraw, such as scroll bars.
        int saveCount = canvas.save();
        canvas.concat(zoomable.getMatrix());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap listener returning true, e.g. from onDoubleTap, takes the event before zooming
        // sees it.
        if (tapGestureDetector.onTouchEvent(event)) {
            return true;
        }
        if (zoomable.onTouchEvent(event)) {
            ViewParent parent = getParent();
            // Parents are stopped from intercepting only when that is not allowed and the image is
            // zoomed; unzoomed, a pager can still swipe.
            if (!allowTouchInterceptionWhileZoomed && !zoomable.isIdentity() && parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        // A disabled zoomable returns false, so the event falls back to the usual DraweeView
        // handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected int computeHorizontalScrollRange() {
        // These overrides report the zoomable's values, so scroll bars and canScrollHorizontally
        // follow the zoomed content; a pager, for instance, asks canScrollHorizontally before
        // paging.
        return zoomable.computeHorizontalScrollRange();
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return zoomable.computeHorizontalScrollOffset();
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return zoomable.computeHorizontalScrollExtent();
    }

    @Override
    protected int computeVerticalScrollRange() {
        return zoomable.computeVerticalScrollRange();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return zoomable.computeVerticalScrollOffset();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return zoomable.computeVerticalScrollExtent();
    }
}
