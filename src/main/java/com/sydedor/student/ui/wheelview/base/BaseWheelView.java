/*
 * Turns touch input into a pixel offset on a vertical list of rows and keeps selectedIndex and
 * offset in step, for subclasses that draw rows around centerRowTop(). Drags, flings, settles and
 * taps all end up in scrollByPixels, which moves selectedIndex whenever the offset passes half a
 * row and holds the offset in check at both ends. Flings and timed scrolls run on a Scroller that
 * computeScroll reads each frame, and scrollMode records which one is running. A fling ends in a
 * justify, and a justify ends in finishScrolling, which zeroes the offset and calls
 * onScrollingFinished. Subclasses supply the row count, row height and middle-row top, and can
 * halt the wheel with stopScrolling.
 */
package com.sydedor.student.ui.wheelview.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

/**
 * Scrolling of a vertical wheel, shared by the wheel views: the selected row sits at
 * centerRowTop(). Dragging scrolls the wheel, a fling keeps it turning, and when it stops it
 * settles on the nearest row. Tapping a row above or below the middle one scrolls to it.
 */
public abstract class BaseWheelView extends View {

    /**
     * Durations in milliseconds, as Scroller.startScroll expects.
     */
    private static final int JUSTIFY_DURATION = 200;
    private static final int SCROLL_TO_DURATION = 300;

    /**
     * MODE_FLING runs a free fling; MODE_JUSTIFY runs a timed scroll over an exact distance,
     * either a settle or smoothScrollTo; MODE_NONE means nothing is animating.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_FLING = 1;
    private static final int MODE_JUSTIFY = 2;

    protected int selectedIndex = 0;
    /**
     * Pixels the wheel is scrolled past selectedIndex; positive means towards later rows.
     */
    protected float offset = 0;

    private final Scroller scroller;
    private int scrollMode = MODE_NONE;
    /**
     * Scroller position already applied. Each animation starts at 0, and each frame scrolls by the
     * difference from this value.
     */
    private int lastScrollerY;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    public BaseWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setClickable(true);
    }

    protected abstract int getItemsCount();

    protected abstract int getItemHeight();

    /**
     * Top of the middle row, the row of the selected entry.
     */
    protected abstract int centerRowTop();

    /**
     * Called when the wheel comes to rest.
     */
    protected void onScrollingFinished() {
    }

    /**
     * Called when scrolling moves selectedIndex away from oldIndex.
     */
    protected void onSelectedStepped(int oldIndex) {
    }

    public boolean isScrolling() {
        return dragging || scrollMode != MODE_NONE;
    }

    protected int dp2px(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()) + 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the view is disabled or has no rows, events go to View's default handling.
        if (!isEnabled() || getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down catches a running fling or settle where it stands and leaves the offset
                // as it is.
                stopScroller();
                dragging = false;
                downY = y;
                lastTouchY = y;
                // The parent may not intercept while the finger is down, so an enclosing scrolling
                // container does not take the vertical moves.
                disallowParentIntercept(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    // Resetting the last y here means the distance covered within the slop is not
                    // applied, so the wheel does not jump when the drag starts.
                    lastTouchY = y;
                }
                if (dragging) {
                    // A finger moving up gives a positive delta, towards later rows.
                    scrollByPixels(lastTouchY - y);
                    lastTouchY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity in pixels per second, capped at the platform maximum; below the
                    // minimum the wheel only settles.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocityY = velocityTracker.getYVelocity();
                    dragging = false;
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        fling(velocityY);
                    } else {
                        justify();
                    }
                } else {
                    // Row tapped relative to the middle row. floor keeps taps just above the
                    // middle negative: with height 40 and middle top 80, y 70 gives -1 and y 130
                    // gives 1.
                    int row = (int) Math.floor((y - centerRowTop()) / getItemHeight());
                    int target = selectedIndex + row;
                    // A tap on the middle row or outside the entries only settles the wheel.
                    if (row != 0 && target >= 0 && target < getItemsCount()) {
                        smoothScrollTo(target);
                    } else {
                        justify();
                    }
                    performClick();
                }
                recycleVelocityTracker();
                disallowParentIntercept(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                justify();
                recycleVelocityTracker();
                disallowParentIntercept(false);
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Moves the wheel by delta pixels (positive = towards later rows), stepping selectedIndex
     * whenever a neighbour passes the middle. At either end the wheel may be pulled up to a third
     * of a row beyond the last row.
     *
     * @return true when the wheel hit an end
     */
    private boolean scrollByPixels(float delta) {
        int count = getItemsCount();
        if (count == 0) {
            return true;
        }
        int rowHeight = getItemHeight();
        int old = selectedIndex;
        offset += delta;
        // Each half row passed moves the selection. With row height 40, offset 0 and delta 70,
        // offset 70 steps to 30 and then to -10, moving the index by two.
        while (offset >= rowHeight / 2f && selectedIndex < count - 1) {
            selectedIndex++;
            offset -= rowHeight;
        }
        while (offset <= -rowHeight / 2f && selectedIndex > 0) {
            selectedIndex--;
            offset += rowHeight;
        }
        // Only at the first or last entry can the offset pass half a row; there it is capped at a
        // third of a row.
        float limit = rowHeight / 3f;
        boolean hitEnd = false;
        if (selectedIndex == 0 && offset < -limit) {
            offset = -limit;
            hitEnd = true;
        }
        if (selectedIndex == count - 1 && offset > limit) {
            offset = limit;
            hitEnd = true;
        }
        invalidate();
        if (old != selectedIndex) {
            // Listeners get one call per scroll step, with the index from before that step, even
            // when several rows were passed.
            onSelectedStepped(old);
        }
        return hitEnd;
    }

    private void fling(float velocityY) {
        // The fling range covers more than the whole list, so reaching an end in scrollByPixels is
        // what stops a long fling.
        int range = getItemHeight() * (getItemsCount() + 1);
        lastScrollerY = 0;
        // Scroller y grows in the scroll direction, so a positive finger velocity (downwards)
        // becomes a negative scroll towards earlier rows.
        scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -range, range);
        scrollMode = MODE_FLING;
        postInvalidateOnAnimation();
    }

    /**
     * Scrolls the rest of the way so the nearest row sits exactly in the middle.
     */
    private void justify() {
        // Less than a pixel away from a row counts as settled.
        if (Math.abs(offset) < 1f) {
            finishScrolling();
            return;
        }
        lastScrollerY = 0;
        // Scrolls by -offset; for example, offset 12.4 rounds to -12, and finishScrolling clears
        // the remaining fraction.
        scroller.startScroll(0, 0, 0, Math.round(-offset), JUSTIFY_DURATION);
        scrollMode = MODE_JUSTIFY;
        postInvalidateOnAnimation();
    }

    protected void smoothScrollTo(int index) {
        stopScroller();
        // Distance from the current position: from index 2 with offset 10 to index 4, with rows of
        // 40, the distance is 70 px.
        int distance = Math.round((index - selectedIndex) * getItemHeight() - offset);
        if (distance == 0) {
            finishScrolling();
            return;
        }
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, distance, SCROLL_TO_DURATION);
        // Uses the justify mode so the scroll ends in finishScrolling and reports, rather than
        // being settled again as a fling would be.
        scrollMode = MODE_JUSTIFY;
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scrollMode == MODE_NONE) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Applies only the step made since the last frame.
            boolean hitEnd = scrollByPixels(y - lastScrollerY);
            lastScrollerY = y;
            // A fling stops at an end, and the justify that follows pulls the stretched offset
            // back.
            if (hitEnd && scrollMode == MODE_FLING) {
                scroller.forceFinished(true);
            }
        }
        if (scrollMode == MODE_NONE) {
            // A listener stopped this wheel, e.g. by giving it new rows.
            return;
        }
        if (scroller.isFinished()) {
            // A fling ends at an arbitrary offset, so a settle follows it; a settle ends with the
            // finish call.
            if (scrollMode == MODE_FLING) {
                justify();
            } else {
                finishScrolling();
            }
        } else {
            postInvalidateOnAnimation();
        }
    }

    private void finishScrolling() {
        scrollMode = MODE_NONE;
        // Zeroing clears the sub-pixel remainder left by rounding in justify and smoothScrollTo.
        offset = 0;
        invalidate();
        onScrollingFinished();
    }

    private void stopScroller() {
        // Stops only the animation; selectedIndex and offset keep their values.
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        scrollMode = MODE_NONE;
    }

    /**
     * Stops any drag, fling or settling without reporting.
     */
    protected void stopScrolling() {
        stopScroller();
        dragging = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A running animation is finished at once, so the offset resets and the subclass still
        // gets its finish call.
        if (scrollMode != MODE_NONE) {
            scroller.forceFinished(true);
            finishScrolling();
        }
        recycleVelocityTracker();
    }
}
