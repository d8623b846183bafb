/*
 * Draws a vertical picker whose rows come from a WheelViewAdapter. The fields selectedIndex and
 * offset and the methods stopScrolling and smoothScrollTo are inherited from BaseWheelView, and
 * onDraw positions rows from them. Each onDraw asks the adapter for the rows around the selected
 * one, reusing the view that drew the same index last frame and pooling the rest. It then paints
 * the gradient shadows and the two lines framing the middle row. Row height is measured once from
 * the adapter's first row and cached until a new adapter is set.
 */
package com.sydedor.student.util.citychoose.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.sydedor.student.R;
import com.sydedor.student.ui.wheelview.base.BaseWheelView;
import com.sydedor.student.util.citychoose.myinterface.OnWheelChangedListener;
import com.sydedor.student.util.citychoose.myinterface.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel whose rows are views from a WheelViewAdapter. The current item sits in the
 * middle row between two lines, and the rows above and below fade out. Dragging scrolls the
 * wheel, a fling keeps it turning, and it always comes to rest on an item. Changing listeners
 * hear every change of the current item, both while scrolling and from setCurrentItem.
 */
public class WheelView extends BaseWheelView {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

    private WheelViewAdapter viewAdapter;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Cached row height in pixels. 0 means not measured yet, and getItemHeight then fills it from
     * item 0.
     */
    private int itemHeight = 0;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    /**
     * Parent handed to the adapter; it is never attached, it only gives the rows a ViewGroup.
     */
    private final LinearLayout itemsParent;
    /**
     * Views drawn in the last frame, keyed by item index. onDraw replaces this map each frame, so
     * an index still on screen gets its own view back.
     */
    private SparseArray<View> shownViews = new SparseArray<>();
    /**
     * Views that scrolled away. obtainItemView reuses them last-in first-out for indexes with no
     * view of their own.
     */
    private final List<View> recycledViews = new ArrayList<>();

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint();
    private int shadowStartColor;
    private int shadowEndColor;
    private LinearGradient topShadow;
    private LinearGradient bottomShadow;
    /**
     * Height the cached gradients were built for. -1 makes drawShadows rebuild them on the next
     * draw, and setVisibleItems and onSizeChanged rely on this.
     */
    private int shadowHeight = -1;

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
        linePaint.setStyle(Paint.Style.STROKE);
        // The divider is one dp wide but never under 1px, e.g. 3px at density 3.
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        linePaint.setColor(ContextCompat.getColor(context, R.color.ui_wheel_line));
        shadowStartColor = ContextCompat.getColor(context, R.color.ui_wheel_shadow_start);
        shadowEndColor = ContextCompat.getColor(context, R.color.ui_wheel_shadow_end);
    }

    /**
     * Sets the row source. The current item is kept when still in range, otherwise clamped,
     * without notifying; callers normally follow with setCurrentItem.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        // Views from the old adapter are dropped so none is handed to the new adapter as
        // convertView.
        clearItemViews();
        stopScrolling();
        offset = 0;
        clampCurrentItem();
        // Clearing the cached height makes the next measure read it from the new adapter's first
        // row.
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    private void clampCurrentItem() {
        int count = getItemsCount();
        // This only clamps downward: with 3 items, an index of 7 becomes 2, and an empty adapter
        // gives 0.
        if (selectedIndex >= count) {
            selectedIndex = Math.max(0, count - 1);
        }
    }

    @Override
    protected int getItemsCount() {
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

    public int getCurrentItem() {
        return selectedIndex;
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
        // Clamps into range, e.g. index 9 with 5 items gives 4, and -2 gives 0.
        int target = Math.max(0, Math.min(index, count - 1));
        if (animated) {
            smoothScrollTo(target);
            return;
        }
        stopScrolling();
        offset = 0;
        // Listeners hear only a real change. Setting the current index again just redraws.
        if (target != selectedIndex) {
            int old = selectedIndex;
            selectedIndex = target;
            notifyChangingListeners(old, selectedIndex);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called at most once per
        // change.
        if (listener != null && !changingListeners.contains(listener)) {
            changingListeners.add(listener);
        }
    }

    @Override
    protected void onSelectedStepped(int oldIndex) {
        notifyChangingListeners(oldIndex, selectedIndex);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // Iterating over a copy lets a listener add listeners during its callback without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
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
        // The view that drew this index last frame is taken out of previous. Whatever remains in
        // previous afterwards has therefore scrolled off.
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
        // The width is exact once the wheel has a width. Before layout (width 0) the row is
        // measured unconstrained. The height is always unconstrained, so the row takes its natural
        // height.
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view;
    }

    /**
     * Row height, taken from the first row of the adapter; 40dp when there is nothing to measure.
     */
    @Override
    protected int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        int height = 0;
        if (getItemsCount() > 0) {
            // A fresh view for item 0 is measured with no limit on either side, so the height
            // ignores the wheel's width. Every row slot then uses this height.
            View view = viewAdapter.getItem(0, null, itemsParent);
            if (view != null) {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = view.getMeasuredHeight();
            }
        }
        // The 40dp fallback is not cached, so an empty or unmeasurable adapter is measured again
        // on every call.
        if (height <= 0) {
            return dp2px(DEFAULT_ITEM_HEIGHT_DP);
        }
        itemHeight = height;
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        // The width is that of the widest of at most the first 50 rows, each built fresh and
        // measured unconstrained. Later rows do not affect it.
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
        // The height fits exactly visibleItems rows, e.g. 5 rows of 120px is 600px plus padding.
        int desiredHeight = Math.max(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(),
                getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size moves the middle row, so the shadow gradients must be rebuilt on the next
        // draw.
        shadowHeight = -1;
    }

    @Override
    protected int centerRowTop() {
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The middle row is centred in the content area, e.g. 600px of content and 120px rows give
        // a top of 240px plus the top padding.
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
            // Rows drawn on each side cover the space above the middle row plus two spare, so rows
            // sliding in during a scroll are already drawn. For example, centerTop 240 with
            // rowHeight 120 gives 4.
            int rowsAbove = centerTop / rowHeight + 2;
            for (int index = selectedIndex - rowsAbove; index <= selectedIndex + rowsAbove; index++) {
                // Indexes past either end are skipped, so the first and last items can sit in the
                // middle with blank rows beside them.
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
                // A row sits as many slots from the middle as its index is from the selected one,
                // shifted up by the scroll offset. For example, centerTop 240, rowHeight 120 and
                // offset 30 put the next item at 330.
                float rowTop = centerTop + (index - selectedIndex) * rowHeight - offset;
                canvas.save();
                // A view shorter or taller than the row slot is centred vertically on it.
                canvas.translate(left, rowTop + (rowHeight - viewHeight) / 2f);
                view.draw(canvas);
                canvas.restore();
            }
            // Views obtainItemView did not take back from previous have scrolled off and go to the
            // recycle pool.
            for (int i = 0; i < previous.size(); i++) {
                recycledViews.add(previous.valueAt(i));
            }
            shownViews = current;
            canvas.restore();
        }

        // Shadows and lines are drawn after the rows and after the clip is restored, so they lie
        // over the row content.
        drawShadows(canvas, left, top, right, bottom, centerTop, rowHeight);
        canvas.drawLine(left, centerTop, right, centerTop, linePaint);
        canvas.drawLine(left, centerTop + rowHeight, right, centerTop + rowHeight, linePaint);
    }

    /**
     * Fades the rows above and below the middle one.
     */
    private void drawShadows(Canvas canvas, int left, int top, int right, int bottom, int centerTop, int rowHeight) {
        // The shadow height is the gap above the middle row. Nothing is drawn when that gap is
        // zero, as with one visible item and no padding.
        int height = centerTop - top;
        if (height <= 0) {
            return;
        }
        // Gradients are rebuilt only when that height changes. The bottom one runs from the bottom
        // edge up to the middle row, mirroring the top one.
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
}
