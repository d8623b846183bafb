package com.sydedor.student.ui.photoview;

/**
 * Callback when the scale changes
 */
public interface OnScaleChangedListener {
    /**
     * Callback for when the scale changes
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
