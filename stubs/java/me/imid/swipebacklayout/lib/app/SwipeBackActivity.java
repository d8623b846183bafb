// Stand-in for the SwipeBackLayout library (not served by the package registry here), written from the app's calls.
package me.imid.swipebacklayout.lib.app;

import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity that a swipe from the left edge closes. While swiping back is enabled, a gesture
 * that starts within 24 dp of the left edge and is released more than a third of the window width
 * further right finishes the activity; the view under the finger then gets ACTION_CANCEL instead
 * of ACTION_UP, so it does not see a click. Other gestures pass through unchanged.
 */
public class SwipeBackActivity extends AppCompatActivity {

    private static final float EDGE_SIZE_DP = 24f;

    private boolean mSwipeBackEnable = true;
    private boolean mTracking;
    private float mDownX;

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
        mTracking = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSwipeBackEnable) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    float edge = EDGE_SIZE_DP * getResources().getDisplayMetrics().density;
                    mDownX = ev.getX();
                    mTracking = mDownX <= edge;
                    break;
                case MotionEvent.ACTION_UP:
                    if (mTracking) {
                        mTracking = false;
                        if (ev.getX() - mDownX > getWindowWidth() / 3f) {
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                            finish();
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mTracking = false;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private int getWindowWidth() {
        int width = getWindow().getDecorView().getWidth();
        return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
    }
}
