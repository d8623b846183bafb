package com.sydedor.student.ui.wheelview.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.sydedor.student.R;

/**
 * Vertical wheel of IWheel entries. The selected entry sits in the middle row (row showCount / 2,
 * the same row WheelMaskView marks); rows further away are drawn fainter and smaller. When the
 * wheel settles, it reports the index to the OnSelectedListener.
 */
public class WheelView extends BaseWheelView implements IWheelViewSetting {

    /**
     * Called when the wheel settles on an index other than the last one reported.
     */
    public interface OnSelectedListener {
        void onSelected(Context context, int selectedIndex);
    }

    private static final int DEFAULT_SHOW_COUNT = 5;
    private static final int DEFAULT_VERTICAL_SPACE_DP = 16;
    private static final float DEFAULT_TEXT_SIZE_SP = 16f;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IWheel[] items = new IWheel[0];
    private int showCount = DEFAULT_SHOW_COUNT;
    private int totalOffsetX = 0;
    private int itemVerticalSpace;
    private int itemHeight;
    private int textColor;

    private int lastNotifiedIndex = -1;
    private OnSelectedListener onSelectedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textColor = ContextCompat.getColor(context, R.color.ui_wheel_text);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
                getResources().getDisplayMetrics()));
        itemVerticalSpace = dp2px(DEFAULT_VERTICAL_SPACE_DP);
        updateItemHeight();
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

    /**
     * Height of one row in pixels: text height plus the vertical space.
     */
    @Override
    public int getItemHeight() {
        return itemHeight;
    }

    private void updateItemHeight() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        itemHeight = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent) + itemVerticalSpace);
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

    @Override
    protected int getItemsCount() {
        return items.length;
    }

    @Override
    protected int centerRowTop() {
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
    protected void onScrollingFinished() {
        notifySelected();
    }
}
