/*
 * Settings contract for a wheel view, covering its items and selection listener, how many rows
 * show, offsets and spacing (given in dp), text style, and reading back the selection or whether
 * it is scrolling.
 */
package com.sydedor.student.ui.wheelview.base;

public interface IWheelViewSetting
{
    public void setItems(IWheel[] items);
    public void setShowCount(int count);
    public void setOnSelectedListener(WheelView.OnSelectedListener listener);
    public void setTotalOffsetX(int offset);
    public void setSelectedIndex(int index);
    public void setSelectedIndex(int index, boolean animation);
    public int getSelectedIndex();
    public void setItemVerticalSpace(int dp);
    public void setTextSize(float textSize);
    public void setTextColor(int color);
    public boolean isScrolling();
}
