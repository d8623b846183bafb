package com.sydedor.student.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Floating image button that can be dragged around inside its parent while it is movable. The
 * position is moved with setX/setY and kept inside the parent's bounds; after each step the
 * MoveListener gets the new getX()/getY(). A touch that does not move beyond the touch slop is an
 * ordinary click, whether movable or not.
 */
public class DragFloatActionButton extends AppCompatImageView {

    /**
     * Receives the button's new position (its getX() and getY() in the parent) while dragged.
     */
    public interface MoveListener {
        void onMove(float x, float y);
    }

    private boolean moveable = true;
    private MoveListener moveListener;

    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private float downViewX;
    private float downViewY;
    private boolean dragging;

    public DragFloatActionButton(Context context) {
        this(context, null);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMoveable(boolean moveable) {
        this.moveable = moveable;
        if (!moveable) {
            dragging = false;
        }
    }

    public void setMoveListener(MoveListener listener) {
        this.moveListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!moveable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downViewX = getX();
                downViewY = getY();
                // Lets the normal press and click handling start as well.
                super.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    // Ends the press started on ACTION_DOWN, so the drag gives no click or long
                    // click.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    moveTo(downViewX + dx, downViewY + dy);
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Places the button at x, y within the parent's bounds and reports the position.
     */
    private void moveTo(float x, float y) {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            View group = (View) parent;
            float maxX = group.getWidth() - getWidth();
            float maxY = group.getHeight() - getHeight();
            x = Math.max(0, Math.min(x, Math.max(0, maxX)));
            y = Math.max(0, Math.min(y, Math.max(0, maxY)));
        }
        setX(x);
        setY(y);
        if (moveListener != null) {
            moveListener.onMove(getX(), getY());
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
