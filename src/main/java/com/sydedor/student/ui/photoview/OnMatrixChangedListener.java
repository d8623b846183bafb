package com.sydedor.student.ui.photoview;

import android.graphics.RectF;

/**
 * Callback for when the Matrix displaying the Drawable has changed.
 */
public interface OnMatrixChangedListener {

    /**
     * Called with a RectF after each change of the display matrix.
     */
    void onMatrixChanged(RectF rect);

}
