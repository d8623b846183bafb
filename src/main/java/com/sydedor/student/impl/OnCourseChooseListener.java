/*
 * Hands back the subject picked, as a whole CourseModel.
 */
package com.sydedor.student.impl;

import com.sydedor.student.model.CourseModel;

public interface OnCourseChooseListener {

    void onChoose(CourseModel model);
}
