/*
 * Touches go through onTouchEvent to a scale detector and a gesture detector, whose callbacks call
 * onScale, onDrag, onFling or setScale. Each of these changes suppMatrix; checkMatrixBounds then
 * shifts it so the image stays inside the content area, and base·supp is applied. baseMatrix is
 * rebuilt whenever the drawable or the view size changes, and that also drops any user zoom.
 * Animated zooms and flings run as runnables posted once per frame, and a new scale, a new
 * drawable or detaching cancels them. checkMatrixBounds also records which horizontal edge the
 * image touches, and onDrag uses that to hand horizontal drags to the parent.
 */
package com.sydedor.student.ui.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that fits its drawable in the middle (like FIT_CENTER) and then lets the user zoom
 * with two fingers or a double tap, pan by dragging and fling. Everything is done through the
 * image matrix (scale type is always MATRIX), so getImageMatrix() maps drawable coordinates to
 * what is on screen; after every change the OnMatrixChangedListener gets the displayed rect of
 * the drawable in the same coordinates. A single tap still performs a normal click.
 */
public class PhotoView extends AppCompatImageView implements OnGestureListener {

    /**
     * These are values of suppMatrix, relative to the fitted size. Double tap cycles 1 → 1.75 → 3
     * → 1.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;
    /**
     * Length of an animated zoom, in milliseconds.
     */
    private static final int ZOOM_DURATION = 200;

    /**
     * Which horizontal edge the image rests against. EDGE_BOTH means the image is no wider than
     * the view; EDGE_NONE means it can move either way.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    /**
     * Fits the drawable into the view; the user's zoom and pan are kept apart in suppMatrix, and
     * the two are combined into drawMatrix.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused scratch matrix: each getDrawMatrix() call overwrites it.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Shared scratch rect that getDisplayRect(Matrix) returns; the public getter and the listener
     * path hand out copies.
     */
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];

    /**
     * Starts at EDGE_BOTH, so the parent may intercept horizontal drags until the first bounds
     * check.
     */
    private int horizontalScrollEdge = EDGE_BOTH;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Non-null only while a fling or animated zoom is pending; the cancel methods clear them.
     */
    private FlingRunnable currentFling;
    private AnimatedZoomRunnable currentZoom;

    private OnMatrixChangedListener matrixChangeListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The overridden setScaleType forces MATRIX anyway; this call just sets it directly.
        super.setScaleType(ScaleType.MATRIX);
        initDetectors(context);
        // The super constructor may set a drawable before the fields exist, in which case
        // updateBaseMatrix returns early. This call runs once they do exist. The size is still 0
        // here, so the actual fit happens in onSizeChanged.
        updateBaseMatrix();
    }

    private void initDetectors(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Rejects a non-finite factor: once NaN gets into suppMatrix, every later
                // postScale keeps it.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                // Moves the focus into content coordinates, because the image matrix works inside
                // the padding.
                PhotoView.this.onScale(factor, detector.getFocusX() - getPaddingLeft(),
                        detector.getFocusY() - getPaddingTop());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the detector go on to report scrolls, flings and
                // taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While pinching or using several fingers, movement is left to the scale detector
                // and does not also pan.
                if (scaleDetector.isInProgress() || e2.getPointerCount() > 1) {
                    return false;
                }
                // distanceX/Y are the previous position minus the current one, so they are negated
                // to move the image with the finger.
                onDrag(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // Negated because the fling runs in scroll offsets (startX = -rect.left), which
                // move opposite to the image.
                PhotoView.this.onFling(e2.getX(), e2.getY(), -velocityX, -velocityY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float x = e.getX() - getPaddingLeft();
                float y = e.getY() - getPaddingTop();
                // For example, 1.0 goes to 1.75, 2.0 goes to 3, and 3.0 (or 3.2 after a pinch
                // overshoot) goes back to 1.
                if (scale < MID_SCALE) {
                    setScale(MID_SCALE, x, y, true);
                } else if (scale < MAX_SCALE) {
                    setScale(MAX_SCALE, x, y, true);
                } else {
                    setScale(MIN_SCALE, x, y, true);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Long presses are forwarded only when the view is long-clickable.
                if (isLongClickable()) {
                    performLongClick();
                }
            }
        });
    }

    // ---------------------------------------------------------------- listeners and settings

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        this.matrixChangeListener = listener;
    }

    /**
     * Scale type is always MATRIX; other values are ignored because the zoom lives in the matrix.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // The argument is ignored.
        super.setScaleType(ScaleType.MATRIX);
    }

    // ---------------------------------------------------------------- drawable and size

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each new image is fitted again and loses any zoom or pan.
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change fits the image again and so also resets the user's zoom and pan.
        updateBaseMatrix();
    }

    private int contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Fits the drawable centred into the content area and drops any zoom.
     */
    private void updateBaseMatrix() {
        if (baseMatrix == null) {
            // Called from the ImageView constructor before the fields exist.
            return;
        }
        Drawable drawable = getDrawable();
        int viewWidth = contentWidth();
        int viewHeight = contentHeight();
        baseMatrix.reset();
        // The fit is skipped when any size is 0, and baseMatrix stays identity. Example: a
        // 1000×500 drawable in a 400×400 area is scaled by 0.4 to 400×200, with its top at 100.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        resetMatrix();
    }

    private void resetMatrix() {
        // Stops a running zoom or fling so it does not keep applying deltas on top of the new
        // base.
        cancelAnimations();
        suppMatrix.reset();
        setImageViewMatrix(getDrawMatrix());
        // Also refreshes horizontalScrollEdge for the new fit.
        checkMatrixBounds();
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies the base first and then supp, so the user's scale and translate work
        // in content coordinates. That is why focal points and touch positions are given inside
        // the padding.
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private void setImageViewMatrix(Matrix matrix) {
        setImageMatrix(matrix);
        if (matrixChangeListener != null) {
            RectF rect = getDisplayRect(matrix);
            if (rect != null) {
                // The listener gets a copy because displayRect is reused on every call.
                matrixChangeListener.onMatrixChanged(new RectF(rect));
            }
        }
    }

    /**
     * The drawable's bounds as currently displayed, in the coordinates of the image matrix; null
     * without a drawable.
     */
    public RectF getDisplayRect() {
        // Clamps suppMatrix first, so the rect reflects the position after bounds are enforced.
        checkMatrixBounds();
        RectF rect = getDisplayRect(getDrawMatrix());
        return rect == null ? null : new RectF(rect);
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }

    /**
     * Current user zoom, 1 when the image is just fitted.
     */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float skewY = matrixValues[Matrix.MSKEW_Y];
        // The length of the transformed x axis; with only uniform scaling and translation applied,
        // this equals MSCALE_X.
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    /**
     * Zooms to scale around the focal point (coordinates inside the padding, like the image
     * matrix); the scale is kept between the minimum and maximum.
     */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        if (getDrawable() == null) {
            return;
        }
        // Clamps the target, for example 5 → 3 and 0.5 → 1.
        float target = Math.max(MIN_SCALE, Math.min(scale, MAX_SCALE));
        cancelAnimations();
        if (animate) {
            currentZoom = new AnimatedZoomRunnable(getScale(), target, focalX, focalY);
            postOnAnimation(currentZoom);
        } else {
            // postScale multiplies, so the factor is taken relative to the current scale: going
            // from 1.75 to 3 gives about 1.714.
            float factor = target / getScale();
            suppMatrix.postScale(factor, factor, focalX, focalY);
            checkAndDisplayMatrix();
        }
    }

    private void checkAndDisplayMatrix() {
        // Without a drawable nothing is displayed.
        if (checkMatrixBounds()) {
            setImageViewMatrix(getDrawMatrix());
        }
    }

    /**
     * Keeps the image inside the view: centred along an axis where it is smaller than the view,
     * and with no gap at the edges where it is larger.
     */
    private boolean checkMatrixBounds() {
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0;
        float deltaY = 0;
        int viewHeight = contentHeight();
        // Example: in a 1000-high area, an image 600 high with its top at 50 gets deltaY = 200 −
        // 50 = 150, which centres it. A taller image whose top sits at 30 is moved up by 30
        // instead.
        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        int viewWidth = contentWidth();
        // The same rules apply on the x axis, and this step also records which edge, if any, the
        // image touches.
        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left;
            horizontalScrollEdge = EDGE_BOTH;
        } else if (rect.left >= 0) {
            deltaX = -rect.left;
            horizontalScrollEdge = EDGE_LEFT;
        } else if (rect.right <= viewWidth) {
            deltaX = viewWidth - rect.right;
            horizontalScrollEdge = EDGE_RIGHT;
        } else {
            horizontalScrollEdge = EDGE_NONE;
        }
        // The correction goes into suppMatrix, so it stays part of the user's transform.
        suppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    // ---------------------------------------------------------------- gestures

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // Without a drawable the view gets ordinary ImageView touch handling.
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (parent != null) {
                    // Stops the parent from taking the gesture from the start; onDrag may release
                    // it later.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // A new touch stops a running fling at once.
                cancelFling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Springs back when a pinch went past the limits.
                RectF rect = getDisplayRect();
                if (rect != null) {
                    if (getScale() < MIN_SCALE) {
                        // Animates back to the limit about the image's centre.
                        setScale(MIN_SCALE, rect.centerX(), rect.centerY(), true);
                    } else if (getScale() > MAX_SCALE) {
                        setScale(MAX_SCALE, rect.centerX(), rect.centerY(), true);
                    }
                }
                break;
        }
        // Both detectors see every event. Returning true keeps the rest of the gesture coming to
        // this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (scaleDetector.isInProgress()) {
            return;
        }
        // Moves first, then clamps: at an edge, the clamp undoes the part that went too far.
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();

        // Lets the parent take a horizontal drag once the image cannot move further that way.
        ViewParent parent = getParent();
        if (parent != null && Math.abs(dx) > Math.abs(dy)) {
            // Example: with the image at EDGE_LEFT and the finger moving right (dx ≥ 1), it cannot
            // move further, so the parent may intercept. A drag that is mostly vertical keeps the
            // parent out.
            if (horizontalScrollEdge == EDGE_BOTH
                    || (horizontalScrollEdge == EDGE_LEFT && dx >= 1f)
                    || (horizontalScrollEdge == EDGE_RIGHT && dx <= -1f)) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        } else if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        cancelFling();
        currentFling = new FlingRunnable(getContext());
        // start returns false when neither axis can scroll; no runnable is posted in that case.
        if (currentFling.start(contentWidth(), contentHeight(), (int) velocityX, (int) velocityY)) {
            postOnAnimation(currentFling);
        } else {
            currentFling = null;
        }
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // A pinch may go a little past the limits; the image springs back when the fingers lift.
        if ((scale < MAX_SCALE * 1.25f || scaleFactor < 1f) && (scale > MIN_SCALE * 0.75f || scaleFactor > 1f)) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    private void cancelFling() {
        if (currentFling != null) {
            currentFling.cancel();
            // Stops the scroller and drops the pending frame, so no further translation happens.
            removeCallbacks(currentFling);
            currentFling = null;
        }
    }

    private void cancelAnimations() {
        cancelFling();
        if (currentZoom != null) {
            removeCallbacks(currentZoom);
            currentZoom = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes posted runnables so they do not run after the view is detached.
        cancelAnimations();
        super.onDetachedFromWindow();
    }

    /**
     * Changes the scale once per frame, from zoomStart to zoomEnd over ZOOM_DURATION, about a
     * fixed focal point.
     */
    private class AnimatedZoomRunnable implements Runnable {
        private final float focalX;
        private final float focalY;
        private final long startTime;
        private final float zoomStart;
        private final float zoomEnd;

        AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
            this.focalX = focalX;
            this.focalY = focalY;
            this.startTime = System.currentTimeMillis();
            this.zoomStart = currentZoom;
            this.zoomEnd = targetZoom;
        }

        @Override
        public void run() {
            // t is the elapsed fraction of 200 ms, capped at 1 so the last frame lands exactly on
            // zoomEnd.
            float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
            t = interpolator.getInterpolation(t);
            float scale = zoomStart + t * (zoomEnd - zoomStart);
            // Each frame scales relative to the current value, so it reaches the interpolated
            // scale even after bounds checks have moved the matrix.
            float factor = scale / getScale();
            suppMatrix.postScale(factor, factor, focalX, focalY);
            checkAndDisplayMatrix();
            if (t < 1f) {
                postOnAnimation(this);
            } else if (currentZoom == this) {
                currentZoom = null;
            }
        }
    }

    /**
     * Drives suppMatrix from an OverScroller whose position is the scroll offset of the image's
     * top-left corner.
     */
    private class FlingRunnable implements Runnable {
        private final OverScroller scroller;
        private int currentX;
        private int currentY;

        FlingRunnable(Context context) {
            scroller = new OverScroller(context);
        }

        /**
         * @return false when the image already fits and there is nothing to fling
         */
        boolean start(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return false;
            }
            // Example: with rect.left at −150, startX is 150. An image 1600 wide in a 1000-wide
            // view gets a range of 0 to 600.
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            int minX;
            int maxX;
            int minY;
            int maxY;
            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            } else {
                // An axis on which the image fits cannot scroll, so its range collapses to the
                // current offset.
                minX = maxX = startX;
            }
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            } else {
                minY = maxY = startY;
            }
            currentX = startX;
            currentY = startY;
            // Nothing can move on either axis, so there is nothing to fling.
            if (startX == maxX && startY == maxY && minX == maxX && minY == maxY) {
                return false;
            }
            // The last two arguments allow no overscroll, so the fling stops at the image edges.
            scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            return true;
        }

        void cancel() {
            scroller.forceFinished(true);
        }

        @Override
        public void run() {
            if (scroller.isFinished()) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                int newX = scroller.getCurrX();
                int newY = scroller.getCurrY();
                // A larger offset means the image moves left or up, so each frame translates by
                // the old offset minus the new one. It then posts itself again until the scroller
                // stops.
                suppMatrix.postTranslate(currentX - newX, currentY - newY);
                checkAndDisplayMatrix();
                currentX = newX;
                currentY = newY;
                postOnAnimation(this);
            }
        }
    }
}
