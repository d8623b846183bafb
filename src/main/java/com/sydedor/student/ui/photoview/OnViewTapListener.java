package com.sydedor.student.ui.photoview;

import android.view.View;

/**
 * A callback to be invoked when the View is tapped with a single
 * tap.
 */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
