package com.sydedor.student.ui.photoview;

import android.view.MotionEvent;

/**
 * Same signature as GestureDetector's onFling, so events can pass straight through.
 */
public interface OnSingleFlingListener {
    /**
     * A callback to receive fling events.
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

}
