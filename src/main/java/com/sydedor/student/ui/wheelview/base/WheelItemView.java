package com.sydedor.student.ui.wheelview.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * One wheel column: a WheelView with a WheelMaskView on top that draws the two lines around the
 * middle row. Every setting goes to the wheel, and the mask is moved whenever the row height or
 * the row count changes.
 */
public class WheelItemView extends FrameLayout implements IWheelViewSetting {

    private WheelView wheelView;
    private WheelMaskView wheelMaskView;

    public WheelItemView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public WheelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public WheelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        wheelView = new WheelView(context);
        addView(wheelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP));
        // The mask reads the same attributes as this view, so a line colour set on the column in
        // XML reaches it.
        wheelMaskView = new WheelMaskView(context, attrs, defStyleAttr);
        addView(wheelMaskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateMask();
    }

    private void updateMask() {
        wheelMaskView.updateMask(wheelView.getShowCount(), wheelView.getItemHeight());
    }

    @Override
    public void setItems(IWheel[] items) {
        wheelView.setItems(items);
    }

    @Override
    public void setShowCount(int count) {
        wheelView.setShowCount(count);
        updateMask();
    }

    @Override
    public void setOnSelectedListener(WheelView.OnSelectedListener listener) {
        wheelView.setOnSelectedListener(listener);
    }

    @Override
    public void setTotalOffsetX(int offset) {
        wheelView.setTotalOffsetX(offset);
    }

    @Override
    public void setSelectedIndex(int index) {
        wheelView.setSelectedIndex(index);
    }

    @Override
    public void setSelectedIndex(int index, boolean animation) {
        wheelView.setSelectedIndex(index, animation);
    }

    @Override
    public int getSelectedIndex() {
        return wheelView.getSelectedIndex();
    }

    @Override
    public void setItemVerticalSpace(int dp) {
        wheelView.setItemVerticalSpace(dp);
        updateMask();
    }

    @Override
    public void setTextSize(float textSize) {
        wheelView.setTextSize(textSize);
        updateMask();
    }

    @Override
    public void setTextColor(int color) {
        wheelView.setTextColor(color);
    }

    @Override
    public boolean isScrolling() {
        return wheelView.isScrolling();
    }
}
