package com.sydedor.student.ui.photoview;

public interface OnViewDragListener {

    /**
     * Callback for when the user drags.
     *
     * @param dx The change of the coordinates in the x-direction.
     * @param dy The change of the coordinates in the y-direction.
     */
    void onDrag(float dx, float dy);
}
