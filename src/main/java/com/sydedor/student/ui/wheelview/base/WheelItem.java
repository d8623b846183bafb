/*
 * Simple IWheel holder where each constructor fills only the fields it takes, so unset ones keep
 * Java defaults: null label or model, and id 0.
 */
package com.sydedor.student.ui.wheelview.base;

import com.sydedor.student.model.CourseModel;

public class WheelItem implements IWheel {
    String label;
    int id;

    public CourseModel getCourseMode() {
        return model;
    }

    /**
     * Set only by the (String, CourseModel) constructor, so otherwise getCourseMode returns null.
     */
    CourseModel model;

    public WheelItem(String label, int id) {
        this.label = label;
        this.id = id;
    }

    public WheelItem(String label, CourseModel model) {
        this.label = label;
        this.model = model;
    }

    public WheelItem(int id) {
        this.id = id;
    }

    public WheelItem(String label) {
        this.label = label;
    }

    @Override
    public String getShowText() {
        return label;
    }

    @Override
    public int getShowID() {
        return id;
    }

}
