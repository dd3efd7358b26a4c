/*
 * The state is two matrices. previousMatrix holds the transform at the start of a gesture, and
 * activeMatrix is the one shown. Each move rebuilds activeMatrix from the snapshot with the
 * gesture's totals, so rounding does not pile up step by step. After every change the scale is
 * clamped first and then the translation. transformedBounds always holds the content mapped
 * through activeMatrix, and the scroll methods read it. Content and view bounds must be set before
 * gestures, or the clamping works on empty rectangles.
 */
package com.melbezo.su.smartcalendar.tools.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Zoomable driven by a TransformGestureDetector: pinch scales around the fingers' centre between
 * MIN_SCALE and MAX_SCALE, a drag pans, and the content never leaves a gap at a view edge (content
 * smaller than the view is centred). Rotation is not applied. Touches are taken only while enabled.
 */
public class DefaultZoomable implements Zoomable, TransformGestureDetector.TransformListener {
    /**
     * Limits on the matrix's scale; 1 is the content as laid out, so it can never shrink below
     * that.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    public static DefaultZoomable create() {
        return new DefaultZoomable(TransformGestureDetector.create());
    }

    private final TransformGestureDetector detector;
    private MatrixListener listener = null;
    /**
     * Off until the view has a final image; while off, touches pass on.
     */
    private boolean enabled = false;
    private final RectF contentBounds = new RectF();
    private final RectF viewBounds = new RectF();
    /**
     * Refreshed in setContentBounds, reset and limitTranslation, and read by the scroll methods.
     */
    private final RectF transformedBounds = new RectF();
    /**
     * Snapshot taken at the start of a gesture; moves are applied to it, not to the latest matrix.
     */
    private final Matrix previousMatrix = new Matrix();
    private final Matrix activeMatrix = new Matrix();
    private final float[] values = new float[9];

    public DefaultZoomable(TransformGestureDetector detector) {
        this.detector = detector;
        // The detector reports to this object, so one detector serves one zoomable.
        this.detector.setListener(this);
    }

    @Override
    public void setMatrixListener(MatrixListener listener) {
        this.listener = listener;
    }

    @Override
    public Matrix getMatrix() {
        // Returns the live matrix, not a copy, so a caller that changes it changes the zoom.
        return activeMatrix;
    }

    @Override
    public float getScale() {
        activeMatrix.getValues(values);
        // Only the x scale is read; both scales stay equal because every scale applied here is
        // uniform.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean isIdentity() {
        activeMatrix.getValues(values);
        for (int i = 0; i < 9; i++) {
            // Compared within 0.001 to the identity, whose x scale, y scale and last perspective
            // entry are 1 and all others 0.
            float identity = (i == Matrix.MSCALE_X || i == Matrix.MSCALE_Y || i == Matrix.MPERSP_2) ? 1f : 0f;
            if (Math.abs(values[i] - identity) > 1e-3f) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setContentBounds(RectF bounds) {
        contentBounds.set(bounds);
        // transformedBounds is updated at once, so scroll values are right before any gesture; the
        // matrix itself is not clamped again here.
        activeMatrix.mapRect(transformedBounds, contentBounds);
    }

    @Override
    public void setViewBounds(RectF bounds) {
        // New view bounds reach the matrix only at the next limiting step.
        viewBounds.set(bounds);
    }

    @Override
    public int computeHorizontalScrollOffset() {
        // Positive when the content reaches past the view's left edge, e.g. content starting at
        // −200 gives 200.
        return (int) (viewBounds.left - transformedBounds.left);
    }

    @Override
    public int computeHorizontalScrollRange() {
        return (int) transformedBounds.width();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return (int) (viewBounds.top - transformedBounds.top);
    }

    @Override
    public int computeVerticalScrollRange() {
        return (int) transformedBounds.height();
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return (int) viewBounds.width();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return (int) viewBounds.height();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled the detector never sees the event, so a gesture begun while off is not
        // tracked.
        return enabled && detector.onTouchEvent(event);
    }

    /**
     * Disabling also drops any zoom, so a new image starts unzoomed.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            reset();
        }
    }

    /** Back to the unzoomed content. */
    public void reset() {
        // The detector starts its gesture state over as well.
        detector.reset();
        previousMatrix.reset();
        activeMatrix.reset();
        // After the identity reset, transformedBounds equals contentBounds again.
        activeMatrix.mapRect(transformedBounds, contentBounds);
        if (listener != null) {
            // Only a change is reported, with no begin or end.
            listener.onMatrixChanged(activeMatrix);
        }
    }

    /**
     * Scales to [scale] (kept within the limits) around the view point (viewX, viewY), e.g. for a
     * double tap. Does nothing while disabled.
     */
    public void zoomTo(float scale, float viewX, float viewY) {
        if (!enabled) {
            return;
        }
        if (listener != null) {
            listener.onMatrixBegin(activeMatrix);
        }
        // The factor is relative to the current scale, e.g. at 1.5 a target of 3 gives a factor of
        // 2.
        float factor = scale / getScale();
        activeMatrix.postScale(factor, factor, viewX, viewY);
        // A target outside 1..3 is clamped around the same point, e.g. 5 ends at 3.
        limitScale(viewX, viewY);
        limitTranslation();
        if (listener != null) {
            listener.onMatrixChanged(activeMatrix);
            listener.onMatrixEnd(activeMatrix);
        }
    }

    @Override
    public void onTransformBegin(TransformGestureDetector detector) {
        // Every move starts from this snapshot.
        previousMatrix.set(activeMatrix);
        if (listener != null) {
            listener.onMatrixBegin(activeMatrix);
        }
    }

    /**
     * The gesture so far is applied to the matrix the gesture began with: scale around the start
     * centre, then the movement of the centre.
     */
    @Override
    public void onTransformMove(TransformGestureDetector detector) {
        // Starting from the snapshot means the detector's values are taken as totals since the
        // gesture began, not since the last move.
        activeMatrix.set(previousMatrix);
        float pivotX = detector.getStartCenterX();
        float pivotY = detector.getStartCenterY();
        float scale = detector.getScale();
        activeMatrix.postScale(scale, scale, pivotX, pivotY);
        // The scale is clamped before the pan, so the pan is not scaled. E.g. at 2.5, a pinch of 2
        // gives 5, which is brought back to 3 around the start centre.
        limitScale(pivotX, pivotY);
        activeMatrix.postTranslate(detector.getDeltaX(), detector.getDeltaY());
        // Edges are fixed last, after both scale and pan.
        limitTranslation();
        if (listener != null) {
            listener.onMatrixChanged(activeMatrix);
        }
    }

    @Override
    public void onTransformEnd(TransformGestureDetector detector) {
        if (listener != null) {
            listener.onMatrixEnd(activeMatrix);
        }
    }

    private void limitScale(float pivotX, float pivotY) {
        float current = getScale();
        float limited = Math.max(MIN_SCALE, Math.min(MAX_SCALE, current));
        if (limited != current) {
            // Corrects by the ratio around the same pivot, e.g. a current scale of 0.8 gives a
            // factor of 1.25, back to 1.
            activeMatrix.postScale(limited / current, limited / current, pivotX, pivotY);
        }
    }

    private void limitTranslation() {
        // Mapped again first, because the matrix has just changed.
        activeMatrix.mapRect(transformedBounds, contentBounds);
        float dx = edgeOffset(transformedBounds.left, transformedBounds.right, viewBounds.left, viewBounds.right);
        float dy = edgeOffset(transformedBounds.top, transformedBounds.bottom, viewBounds.top, viewBounds.bottom);
        if (dx != 0 || dy != 0) {
            // A shift in view space leaves the scale alone; the bounds are mapped again for the
            // scroll methods.
            activeMatrix.postTranslate(dx, dy);
            activeMatrix.mapRect(transformedBounds, contentBounds);
        }
    }

    /**
     * The shift that centres content smaller than the view, or else closes a gap at either edge.
     * For example content 0..500 in a view 0..1000 is shifted by 250.
     */
    private static float edgeOffset(float start, float end, float viewStart, float viewEnd) {
        if (end - start < viewEnd - viewStart) {
            return (viewStart + viewEnd) / 2 - (start + end) / 2;
        }
        // When the content is at least as wide as the view, a gap at the start is closed first,
        // e.g. content 100..1300 in view 0..1000 is shifted by −100.
        if (start > viewStart) {
            return viewStart - start;
        }
        if (end < viewEnd) {
            // E.g. content −500..700 in view 0..1000 is shifted by 300.
            return viewEnd - end;
        }
        return 0;
    }
}
