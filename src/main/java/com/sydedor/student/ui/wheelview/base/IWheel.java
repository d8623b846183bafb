/*
 * Contract for a wheel entry that supplies display text, an integer id and a CourseModel.
 */
package com.sydedor.student.ui.wheelview.base;

import com.sydedor.student.model.CourseModel;

public interface IWheel
{
    /**
     * 返回item的显示文本值
     */
    public String getShowText();
    public int getShowID();
    public CourseModel getCourseMode();
}
