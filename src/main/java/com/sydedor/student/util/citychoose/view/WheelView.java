package com.sydedor.student.util.citychoose.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import com.sydedor.student.R;
import com.sydedor.student.util.citychoose.myinterface.OnWheelChangedListener;
import com.sydedor.student.util.citychoose.myinterface.OnWheelClickedListener;
import com.sydedor.student.util.citychoose.myinterface.OnWheelScrollListener;
import com.sydedor.student.util.citychoose.myinterface.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel whose rows are views from a WheelViewAdapter. The current item sits in the
 * middle row between two lines, and the rows above and below fade out. Dragging scrolls the
 * wheel, a fling keeps it turning, and it always comes to rest on an item. Changing listeners
 * hear every change of the current item, both while scrolling and from setCurrentItem.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    private static final int JUSTIFY_DURATION = 200;
    private static final int SCROLL_TO_DURATION = 300;

    private static final int MODE_NONE = 0;
    private static final int MODE_FLING = 1;
    private static final int MODE_JUSTIFY = 2;

    private WheelViewAdapter viewAdapter;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private int currentItem = 0;
    /**
     * Pixels scrolled past currentItem; positive means towards later items.
     */
    private float offset = 0;
    private int itemHeight = 0;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    /**
     * Parent handed to the adapter; it is never attached, it only gives the rows a ViewGroup.
     */
    private final LinearLayout itemsParent;
    private SparseArray<View> shownViews = new SparseArray<>();
    private final List<View> recycledViews = new ArrayList<>();

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint();
    private int shadowStartColor;
    private int shadowEndColor;
    private LinearGradient topShadow;
    private LinearGradient bottomShadow;
    private int shadowHeight = -1;

    private final Scroller scroller;
    private int scrollMode = MODE_NONE;
    private int lastScrollerY;
    private boolean scrollingPerformed;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        linePaint.setColor(ContextCompat.getColor(context, R.color.ui_wheel_line));
        shadowStartColor = ContextCompat.getColor(context, R.color.ui_wheel_shadow_start);
        shadowEndColor = ContextCompat.getColor(context, R.color.ui_wheel_shadow_end);
        setClickable(true);
    }

    /**
     * Sets the row source. The current item is kept when still in range, otherwise clamped,
     * without notifying; callers normally follow with setCurrentItem.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        clearItemViews();
        stopScrolling();
        offset = 0;
        clampCurrentItem();
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    private void onDataChanged() {
        clearItemViews();
        clampCurrentItem();
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    private void clampCurrentItem() {
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Number of rows shown at once; at least 1. An odd number keeps the middle row centred.
     */
    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        shadowHeight = -1;
        requestLayout();
        invalidate();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Moves to index (clamped to the items). Without animation the change is applied and reported
     * at once; with animation the wheel scrolls there, reporting each item it passes.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int target = Math.max(0, Math.min(index, count - 1));
        if (animated) {
            smoothScrollTo(target);
            return;
        }
        stopScrolling();
        offset = 0;
        if (target != currentItem) {
            int old = currentItem;
            currentItem = target;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        if (listener != null && !changingListeners.contains(listener)) {
            changingListeners.add(listener);
        }
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        if (listener != null && !scrollingListeners.contains(listener)) {
            scrollingListeners.add(listener);
        }
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        if (listener != null && !clickingListeners.contains(listener)) {
            clickingListeners.add(listener);
        }
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        clickingListeners.remove(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private void notifyScrollingStarted() {
        if (scrollingPerformed) {
            return;
        }
        scrollingPerformed = true;
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    private void notifyScrollingFinished() {
        if (!scrollingPerformed) {
            return;
        }
        scrollingPerformed = false;
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    private void notifyClickingListeners(int index) {
        for (OnWheelClickedListener listener : new ArrayList<>(clickingListeners)) {
            listener.onItemClicked(this, index);
        }
    }

    private void clearItemViews() {
        shownViews = new SparseArray<>();
        recycledViews.clear();
    }

    /**
     * Gets the row view for index from the adapter, reusing the view last drawn for that index or
     * a recycled one, and measures it to width.
     */
    private View obtainItemView(int index, int width, SparseArray<View> previous) {
        View convertView = previous.get(index);
        if (convertView != null) {
            previous.remove(index);
        } else if (!recycledViews.isEmpty()) {
            convertView = recycledViews.remove(recycledViews.size() - 1);
        }
        View view = viewAdapter.getItem(index, convertView, itemsParent);
        if (view == null) {
            return null;
        }
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view;
    }

    /**
     * Row height, taken from the first row of the adapter; 40dp when there is nothing to measure.
     */
    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        int height = 0;
        if (getItemsCount() > 0) {
            View view = viewAdapter.getItem(0, null, itemsParent);
            if (view != null) {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = view.getMeasuredHeight();
            }
        }
        if (height <= 0) {
            return dp2px(DEFAULT_ITEM_HEIGHT_DP);
        }
        itemHeight = height;
        return itemHeight;
    }

    private int dp2px(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()) + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int count = Math.min(getItemsCount(), 50);
        for (int i = 0; i < count; i++) {
            View view = viewAdapter.getItem(i, null, itemsParent);
            if (view != null) {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
            }
        }
        int desiredWidth = Math.max(maxWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        int desiredHeight = Math.max(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(),
                getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shadowHeight = -1;
    }

    /**
     * Top of the middle row, the row of the current item.
     */
    private int centerRowTop() {
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (contentHeight - getItemHeight()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        int rowHeight = getItemHeight();
        int centerTop = centerRowTop();

        if (getItemsCount() > 0) {
            canvas.save();
            canvas.clipRect(left, top, right, bottom);
            SparseArray<View> previous = shownViews;
            SparseArray<View> current = new SparseArray<>();
            int rowsAbove = centerTop / rowHeight + 2;
            for (int index = currentItem - rowsAbove; index <= currentItem + rowsAbove; index++) {
                if (index < 0 || index >= getItemsCount()) {
                    continue;
                }
                View view = obtainItemView(index, right - left, previous);
                if (view == null) {
                    continue;
                }
                current.put(index, view);
                int viewHeight = view.getMeasuredHeight();
                view.layout(0, 0, right - left, viewHeight);
                float rowTop = centerTop + (index - currentItem) * rowHeight - offset;
                canvas.save();
                canvas.translate(left, rowTop + (rowHeight - viewHeight) / 2f);
                view.draw(canvas);
                canvas.restore();
            }
            for (int i = 0; i < previous.size(); i++) {
                recycledViews.add(previous.valueAt(i));
            }
            shownViews = current;
            canvas.restore();
        }

        drawShadows(canvas, left, top, right, bottom, centerTop, rowHeight);
        canvas.drawLine(left, centerTop, right, centerTop, linePaint);
        canvas.drawLine(left, centerTop + rowHeight, right, centerTop + rowHeight, linePaint);
    }

    /**
     * Fades the rows above and below the middle one.
     */
    private void drawShadows(Canvas canvas, int left, int top, int right, int bottom, int centerTop, int rowHeight) {
        int height = centerTop - top;
        if (height <= 0) {
            return;
        }
        if (shadowHeight != height || topShadow == null) {
            shadowHeight = height;
            topShadow = new LinearGradient(0, top, 0, centerTop, shadowStartColor, shadowEndColor, Shader.TileMode.CLAMP);
            bottomShadow = new LinearGradient(0, bottom, 0, centerTop + rowHeight, shadowStartColor, shadowEndColor,
                    Shader.TileMode.CLAMP);
        }
        shadowPaint.setShader(topShadow);
        canvas.drawRect(left, top, right, centerTop, shadowPaint);
        shadowPaint.setShader(bottomShadow);
        canvas.drawRect(left, centerTop + rowHeight, right, bottom, shadowPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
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
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                scrollMode = MODE_NONE;
                dragging = false;
                downY = y;
                lastTouchY = y;
                disallowParentIntercept(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    lastTouchY = y;
                    notifyScrollingStarted();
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
                    int row = (int) Math.floor((y - centerRowTop()) / getItemHeight());
                    int target = currentItem + row;
                    if (target >= 0 && target < getItemsCount()) {
                        notifyClickingListeners(target);
                    }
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
     * Moves the wheel by delta pixels (positive = towards later items), changing the current item
     * whenever a neighbour passes the middle. At either end the wheel may be pulled a third of a
     * row beyond the last item.
     *
     * @return true when the wheel hit an end
     */
    private boolean scrollByPixels(float delta) {
        int count = getItemsCount();
        if (count == 0) {
            return true;
        }
        int rowHeight = getItemHeight();
        int old = currentItem;
        offset += delta;
        while (offset >= rowHeight / 2f && currentItem < count - 1) {
            currentItem++;
            offset -= rowHeight;
        }
        while (offset <= -rowHeight / 2f && currentItem > 0) {
            currentItem--;
            offset += rowHeight;
        }
        float limit = rowHeight / 3f;
        boolean hitEnd = false;
        if (currentItem == 0 && offset < -limit) {
            offset = -limit;
            hitEnd = true;
        }
        if (currentItem == count - 1 && offset > limit) {
            offset = limit;
            hitEnd = true;
        }
        invalidate();
        if (old != currentItem) {
            notifyChangingListeners(old, currentItem);
        }
        return hitEnd;
    }

    private void fling(float velocityY) {
        int range = getItemHeight() * (getItemsCount() + 1);
        lastScrollerY = 0;
        scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -range, range);
        scrollMode = MODE_FLING;
        postInvalidateOnAnimation();
    }

    /**
     * Scrolls the rest of the way so the nearest item sits exactly in the middle row.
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
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        int distance = Math.round((index - currentItem) * getItemHeight() - offset);
        if (distance == 0) {
            finishScrolling();
            return;
        }
        notifyScrollingStarted();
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
        if (scrollMode == MODE_NONE) {
            // A changing listener stopped this wheel, e.g. by giving it a new adapter.
            return;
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
        notifyScrollingFinished();
    }

    private void stopScrolling() {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        scrollMode = MODE_NONE;
        dragging = false;
        notifyScrollingFinished();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollMode != MODE_NONE) {
            scroller.forceFinished(true);
            finishScrolling();
        }
        recycleVelocityTracker();
    }
}
