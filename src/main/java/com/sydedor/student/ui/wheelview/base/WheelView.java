package com.sydedor.student.ui.wheelview.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import com.sydedor.student.R;

/**
 * Vertical wheel of IWheel entries. The selected entry sits in the middle row (row showCount / 2,
 * the same row WheelMaskView marks); rows further away are drawn fainter and smaller. Dragging
 * scrolls the wheel, a fling keeps it turning, and when it stops it settles on the nearest entry
 * and reports that index to the OnSelectedListener. Tapping a row above or below the middle one
 * scrolls to it.
 */
public class WheelView extends View implements IWheelViewSetting {

    /**
     * Called when the wheel settles on an index other than the last one reported.
     */
    public interface OnSelectedListener {
        void onSelected(Context context, int selectedIndex);
    }

    private static final int DEFAULT_SHOW_COUNT = 5;
    private static final int DEFAULT_VERTICAL_SPACE_DP = 16;
    private static final float DEFAULT_TEXT_SIZE_SP = 16f;
    private static final int JUSTIFY_DURATION = 200;
    private static final int SCROLL_TO_DURATION = 300;

    private static final int MODE_NONE = 0;
    private static final int MODE_FLING = 1;
    private static final int MODE_JUSTIFY = 2;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IWheel[] items = new IWheel[0];
    private int showCount = DEFAULT_SHOW_COUNT;
    private int totalOffsetX = 0;
    private int itemVerticalSpace;
    private int itemHeight;
    private int textColor;

    private int selectedIndex = 0;
    /**
     * Pixels the wheel is scrolled past selectedIndex; positive means towards later entries.
     */
    private float offset = 0;
    private int lastNotifiedIndex = -1;
    private OnSelectedListener onSelectedListener;

    private final Scroller scroller;
    private int scrollMode = MODE_NONE;
    private int lastScrollerY;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        textColor = ContextCompat.getColor(context, R.color.ui_wheel_text);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
                getResources().getDisplayMetrics()));
        itemVerticalSpace = dp2px(DEFAULT_VERTICAL_SPACE_DP);
        updateItemHeight();
        setClickable(true);
    }

    /**
     * Replaces the entries. A null array empties the wheel. The selection is kept when still in
     * range, otherwise it moves to the last entry.
     */
    @Override
    public void setItems(IWheel[] items) {
        stopScrolling();
        this.items = items == null ? new IWheel[0] : items;
        offset = 0;
        if (selectedIndex >= this.items.length) {
            selectedIndex = Math.max(0, this.items.length - 1);
        }
        lastNotifiedIndex = -1;
        requestLayout();
        invalidate();
    }

    public IWheel[] getItems() {
        return items;
    }

    /**
     * Number of visible rows; at least 1.
     */
    @Override
    public void setShowCount(int count) {
        showCount = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public int getShowCount() {
        return showCount;
    }

    @Override
    public void setOnSelectedListener(OnSelectedListener listener) {
        this.onSelectedListener = listener;
    }

    /**
     * Horizontal shift, in pixels, of the rows farthest from the middle; rows in between are
     * shifted proportionally, which bends the wheel sideways.
     */
    @Override
    public void setTotalOffsetX(int offset) {
        totalOffsetX = offset;
        requestLayout();
        invalidate();
    }

    @Override
    public void setSelectedIndex(int index) {
        setSelectedIndex(index, false);
    }

    /**
     * Selects index (clamped to the entries). With animation the wheel scrolls there and reports
     * when it settles; without it jumps there and reports at once.
     */
    @Override
    public void setSelectedIndex(int index, boolean animation) {
        if (items.length == 0) {
            selectedIndex = 0;
            offset = 0;
            invalidate();
            return;
        }
        int target = Math.max(0, Math.min(index, items.length - 1));
        if (animation) {
            smoothScrollTo(target);
        } else {
            stopScrolling();
            selectedIndex = target;
            offset = 0;
            invalidate();
            notifySelected();
        }
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Space in dp added to the text height to make one row.
     */
    @Override
    public void setItemVerticalSpace(int dp) {
        itemVerticalSpace = dp2px(Math.max(0, dp));
        updateItemHeight();
        requestLayout();
        invalidate();
    }

    /**
     * Text size in sp, as for TextView.setTextSize(float).
     */
    @Override
    public void setTextSize(float textSize) {
        if (textSize <= 0) {
            return;
        }
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getResources().getDisplayMetrics()));
        updateItemHeight();
        requestLayout();
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    @Override
    public boolean isScrolling() {
        return dragging || scrollMode != MODE_NONE;
    }

    /**
     * Height of one row in pixels: text height plus the vertical space.
     */
    public int getItemHeight() {
        return itemHeight;
    }

    private void updateItemHeight() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        itemHeight = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent) + itemVerticalSpace);
    }

    private int dp2px(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()) + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxTextWidth = 0;
        for (IWheel item : items) {
            if (item != null && item.getShowText() != null) {
                maxTextWidth = Math.max(maxTextWidth, textPaint.measureText(item.getShowText()));
            }
        }
        int desiredWidth = (int) Math.ceil(maxTextWidth) + 2 * Math.abs(totalOffsetX) + dp2px(16)
                + getPaddingLeft() + getPaddingRight();
        int desiredHeight = itemHeight * showCount + getPaddingTop() + getPaddingBottom();
        desiredWidth = Math.max(desiredWidth, getSuggestedMinimumWidth());
        desiredHeight = Math.max(desiredHeight, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    /**
     * Top of the middle row, the row of the selected entry.
     */
    private int centerRowTop() {
        return getPaddingTop() + showCount / 2 * itemHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.length == 0) {
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        canvas.save();
        canvas.clipRect(left, top, right, bottom);

        float centerX = (left + right) / 2f;
        float centerRowCenterY = centerRowTop() + itemHeight / 2f;
        float maxDistance = itemHeight * (showCount / 2 + 1f);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;

        int half = showCount / 2 + 1;
        for (int index = selectedIndex - half; index <= selectedIndex + half; index++) {
            if (index < 0 || index >= items.length || items[index] == null) {
                continue;
            }
            String text = items[index].getShowText();
            if (text == null) {
                continue;
            }
            float rowCenterY = centerRowCenterY + (index - selectedIndex) * itemHeight - offset;
            float fraction = Math.min(1f, Math.abs(rowCenterY - centerRowCenterY) / maxDistance);
            float scale = 1f - 0.25f * fraction;
            float x = centerX + totalOffsetX * fraction;

            textPaint.setColor(textColor);
            textPaint.setAlpha((int) (255 * (1f - 0.75f * fraction)));
            canvas.save();
            canvas.scale(scale, scale, x, rowCenterY);
            canvas.drawText(text, x, rowCenterY + baselineShift, textPaint);
            canvas.restore();
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || items.length == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopScrollerOnly();
                dragging = false;
                downY = y;
                lastTouchY = y;
                disallowParentIntercept(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    lastTouchY = y;
                }
                if (dragging) {
                    scrollByPixels(lastTouchY - y);
                    lastTouchY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocityY = velocityTracker.getYVelocity();
                    dragging = false;
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        fling(velocityY);
                    } else {
                        justify();
                    }
                } else {
                    int row = (int) Math.floor((y - centerRowTop()) / itemHeight);
                    int target = selectedIndex + row;
                    if (row != 0 && target >= 0 && target < items.length) {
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
     * Moves the wheel by delta pixels (positive = towards later entries), stepping selectedIndex
     * whenever a neighbour passes the middle. At either end the wheel may be pulled up to a third
     * of a row beyond the last entry.
     *
     * @return true when the wheel hit an end
     */
    private boolean scrollByPixels(float delta) {
        if (items.length == 0) {
            return true;
        }
        offset += delta;
        while (offset >= itemHeight / 2f && selectedIndex < items.length - 1) {
            selectedIndex++;
            offset -= itemHeight;
        }
        while (offset <= -itemHeight / 2f && selectedIndex > 0) {
            selectedIndex--;
            offset += itemHeight;
        }
        float limit = itemHeight / 3f;
        boolean hitEnd = false;
        if (selectedIndex == 0 && offset < -limit) {
            offset = -limit;
            hitEnd = true;
        }
        if (selectedIndex == items.length - 1 && offset > limit) {
            offset = limit;
            hitEnd = true;
        }
        invalidate();
        return hitEnd;
    }

    private void fling(float velocityY) {
        int range = itemHeight * (items.length + 1);
        lastScrollerY = 0;
        scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -range, range);
        scrollMode = MODE_FLING;
        postInvalidateOnAnimation();
    }

    /**
     * Scrolls the rest of the way so the nearest entry sits exactly in the middle.
     */
    private void justify() {
        if (Math.abs(offset) < 1f) {
            finishScrolling();
            return;
        }
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, Math.round(-offset), JUSTIFY_DURATION);
        scrollMode = MODE_JUSTIFY;
        postInvalidateOnAnimation();
    }

    private void smoothScrollTo(int index) {
        stopScrollerOnly();
        int distance = Math.round((index - selectedIndex) * itemHeight - offset);
        if (distance == 0) {
            finishScrolling();
            return;
        }
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, distance, SCROLL_TO_DURATION);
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
            boolean hitEnd = scrollByPixels(y - lastScrollerY);
            lastScrollerY = y;
            if (hitEnd && scrollMode == MODE_FLING) {
                scroller.forceFinished(true);
            }
        }
        if (scroller.isFinished()) {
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
        offset = 0;
        invalidate();
        notifySelected();
    }

    private void stopScrollerOnly() {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        scrollMode = MODE_NONE;
    }

    /**
     * Stops any drag, fling or settling without reporting.
     */
    private void stopScrolling() {
        stopScrollerOnly();
        dragging = false;
    }

    private void notifySelected() {
        if (items.length == 0 || selectedIndex == lastNotifiedIndex) {
            return;
        }
        lastNotifiedIndex = selectedIndex;
        if (onSelectedListener != null) {
            onSelectedListener.onSelected(getContext(), selectedIndex);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollMode != MODE_NONE) {
            stopScrollerOnly();
            offset = 0;
            notifySelected();
        }
        recycleVelocityTracker();
    }
}
