/*
 * Lays out a row with a secondary view pinned at the drag edge and a main view on top.
 * ViewDragHelper slides the main view horizontally between a closed left, which is the left
 * padding, and an open left, which is shifted by the secondary view's width. Touch events pass
 * through onInterceptTouchEvent and onTouchEvent into the drag helper. DragCallback clamps the
 * main view to that range and picks open or closed on release, while computeScroll drives the
 * settle animation. The opened flag changes only in setSettledState, which reports each change to
 * the listener, and onLayout reads it to place the main view when no drag is active. Children are
 * looked up again before each measure, layout and programmatic move.
 */
package com.sydedor.student.ui.swipe;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.customview.widget.ViewDragHelper;

import com.sydedor.student.R;

/**
 * Row layout with two children: the first is the secondary view (for example a delete button),
 * the second the main view drawn on top of it. Dragging the main view sideways slides it away and
 * reveals the secondary view, which stays in place at the drag edge (the right by default, set
 * with the swipeDragEdge attribute). On release it settles open or closed by
 * position and speed. While open, a tap on the main view closes the row instead of clicking it.
 */
public class SwipeRevealLayout extends ViewGroup {

    /**
     * The secondary view sits at the left; the main view is dragged to the right.
     */
    public static final int DRAG_EDGE_LEFT = 1;
    /**
     * The secondary view sits at the right; the main view is dragged to the left.
     */
    public static final int DRAG_EDGE_RIGHT = 2;

    /**
     * Used by ViewBinderHelper to remember the state per bound id.
     */
    interface OnStateChangeListener {
        void onStateChanged(SwipeRevealLayout layout, boolean opened);
    }

    /**
     * Fling speed threshold in dp per second. The constructor converts it to pixels per second
     * with the screen density, the unit of the velocities ViewDragHelper passes to onViewReleased;
     * for example, 300 dp at density 2 gives 600 px/s.
     */
    private static final int MIN_FLING_VELOCITY_DP = 300;

    /**
     * Refreshed by resolveChildren from the child order. With two or more children, index 0 is the
     * secondary view and index 1 the main view; with one child, that child is the main view.
     */
    private View mainView;
    private View secondaryView;
    private int dragEdge = DRAG_EDGE_RIGHT;
    /**
     * Settled state, changed only in setSettledState. It stays as it was while a drag or slide is
     * running and is updated once the main view comes to rest at an end.
     */
    private boolean opened = false;

    private final ViewDragHelper dragHelper;
    private final int touchSlop;
    private final float minFlingVelocity;
    /**
     * Where the current gesture went down, set on ACTION_DOWN in onInterceptTouchEvent or
     * onTouchEvent. claimHorizontalDrag and the tap test on ACTION_UP measure movement from here.
     */
    private float downX;
    private float downY;
    /**
     * Set at most once per gesture, when movement passes the touch slop mostly sideways; once it
     * is set, the gesture no longer counts as a tap.
     */
    private boolean horizontalDrag;
    /**
     * True while a touch that began on the main view of an open row is handled here, so that a
     * tap closes the row.
     */
    private boolean tapToClose;

    private OnStateChangeListener stateChangeListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeRevealLayout, defStyleAttr, 0);
        // Without the attribute, the row drags towards the right edge. openLeft, onLayout and
        // onViewReleased treat any value other than DRAG_EDGE_RIGHT as the left edge.
        dragEdge = a.getInt(R.styleable.SwipeRevealLayout_swipeDragEdge, DRAG_EDGE_RIGHT);
        a.recycle();
        // Sensitivity 1.0 keeps the platform touch slop for deciding when the helper starts a
        // drag.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minFlingVelocity = MIN_FLING_VELOCITY_DP * getResources().getDisplayMetrics().density;
    }

    void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    public void open(boolean animation) {
        moveTo(true, animation);
    }

    public void close(boolean animation) {
        moveTo(false, animation);
    }

    /**
     * There are three paths. With no child, only the flag changes. When animated and already laid
     * out, the helper slides the main view, computeScroll runs the frames and the flag is set when
     * the helper goes idle. Otherwise the main view jumps to the target at once.
     */
    private void moveTo(boolean open, boolean animation) {
        resolveChildren();
        if (mainView == null) {
            setSettledState(open);
            return;
        }
        int target = open ? openLeft() : closedLeft();
        if (animation && isLaidOut()) {
            // smoothSlideViewTo returns false when the main view already sits at the target, so no
            // settle follows and the flag is set here instead.
            if (dragHelper.smoothSlideViewTo(mainView, target, mainView.getTop())) {
                postInvalidateOnAnimation();
            } else {
                setSettledState(open);
            }
        } else {
            // Ends any slide still running, so the offset below starts from where the main view
            // then rests.
            dragHelper.abort();
            if (isLaidOut()) {
                // offsetLeftAndRight moves by a delta, so the difference to the current left is
                // passed; for example, left 0 and target -120 shift the view by -120.
                mainView.offsetLeftAndRight(target - mainView.getLeft());
                invalidate();
            }
            setSettledState(open);
            // Layout runs again so onLayout places the main view from the new flag; this also
            // covers a row that has not been laid out yet.
            requestLayout();
        }
    }

    private void setSettledState(boolean open) {
        // Only real changes are reported, so repeated open or close calls do not call the listener
        // again.
        if (opened == open) {
            return;
        }
        opened = open;
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(this, open);
        }
    }

    private void resolveChildren() {
        int count = getChildCount();
        if (count >= 2) {
            secondaryView = getChildAt(0);
            mainView = getChildAt(1);
        } else if (count == 1) {
            secondaryView = null;
            mainView = getChildAt(0);
        } else {
            secondaryView = null;
            mainView = null;
        }
    }

    private int secondaryWidth() {
        // An absent or GONE secondary view gives width 0, so the open and closed positions
        // coincide and the main view cannot move.
        return secondaryView == null || secondaryView.getVisibility() == GONE ? 0 : secondaryView.getMeasuredWidth();
    }

    private int closedLeft() {
        return getPaddingLeft();
    }

    private int openLeft() {
        // For example, left padding 8 and a 120 px secondary view give an open left of -112 for
        // the right edge and 128 for the left edge.
        return dragEdge == DRAG_EDGE_RIGHT ? closedLeft() - secondaryWidth() : closedLeft() + secondaryWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        resolveChildren();
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int mainWidth = 0;
        int mainHeight = 0;
        if (mainView != null && mainView.getVisibility() != GONE) {
            // measureChild applies this layout's padding to the main view's own layout params.
            measureChild(mainView, widthMeasureSpec, heightMeasureSpec);
            mainWidth = mainView.getMeasuredWidth();
            mainHeight = mainView.getMeasuredHeight();
        }
        int secondaryWidth = 0;
        int secondaryHeight = 0;
        if (secondaryView != null && secondaryView.getVisibility() != GONE) {
            LayoutParams lp = secondaryView.getLayoutParams();
            // The secondary view's width is measured against the same spec and padding as the main
            // view.
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, horizontalPadding, lp.width);
            int childHeightSpec;
            if (lp.height == LayoutParams.MATCH_PARENT && mainView != null) {
                // The secondary view fills the row height given by the main view.
                childHeightSpec = MeasureSpec.makeMeasureSpec(mainHeight, MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, lp.height);
            }
            secondaryView.measure(childWidthSpec, childHeightSpec);
            secondaryWidth = secondaryView.getMeasuredWidth();
            secondaryHeight = secondaryView.getMeasuredHeight();
        }
        // The row wraps the larger child in each direction plus padding, and resolveSize then fits
        // that size to the parent's spec.
        int width = Math.max(mainWidth, secondaryWidth) + horizontalPadding;
        int height = Math.max(mainHeight, secondaryHeight) + verticalPadding;
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        resolveChildren();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // The right edge inside the padding, in this view's own coordinates, since l and r are
        // relative to the parent.
        int right = r - l - getPaddingRight();
        if (secondaryView != null && secondaryView.getVisibility() != GONE) {
            int width = secondaryView.getMeasuredWidth();
            int height = secondaryView.getMeasuredHeight();
            if (dragEdge == DRAG_EDGE_RIGHT) {
                // The secondary view stays fixed at the drag edge; only the main view moves over
                // it.
                secondaryView.layout(right - width, top, right, top + height);
            } else {
                secondaryView.layout(left, top, left + width, top + height);
            }
        }
        if (mainView != null && mainView.getVisibility() != GONE) {
            int mainLeft;
            if (dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
                // Keeps the main view where the drag or settling has put it.
                mainLeft = mainView.getLeft();
            } else {
                // When the helper is idle, the position comes from the flag, so a layout pass
                // after a jump or a rebind puts the main view at the matching end.
                mainLeft = opened ? openLeft() : closedLeft();
            }
            mainView.layout(mainLeft, top, mainLeft + mainView.getMeasuredWidth(), top + mainView.getMeasuredHeight());
        }
    }

    /**
     * Hit test in this view's coordinates against the main view's current bounds, which include
     * any drag offset.
     */
    private boolean isOnMainView(float x, float y) {
        return mainView != null && x >= mainView.getLeft() && x < mainView.getRight()
                && y >= mainView.getTop() && y < mainView.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // mainView is set only by resolveChildren, so no touch is taken before the first measure,
        // layout or move.
        if (mainView == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            horizontalDrag = false;
            // A down on the main view of an open row starts a tap-to-close gesture; a down while a
            // slide is still settling lets the finger catch the moving view.
            tapToClose = opened && isOnMainView(downX, downY);
            if (tapToClose || dragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING) {
                // Takes over the whole gesture (a drag of the main view or a tap to close);
                // onTouchEvent gets this ACTION_DOWN next.
                return true;
            }
        }
        // For other gestures the helper decides: it takes the touch once it sees a drag past the
        // slop, and until then the children get the events.
        boolean intercept = dragHelper.shouldInterceptTouchEvent(ev);
        if (intercept) {
            claimHorizontalDrag(ev);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mainView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                claimHorizontalDrag(event);
                break;
            case MotionEvent.ACTION_UP:
                // A tap means no horizontal drag was claimed and the finger moved no more than the
                // touch slop in either direction. The test is made before the helper sees the up.
                boolean wasTap = !horizontalDrag && Math.abs(event.getX() - downX) <= touchSlop
                        && Math.abs(event.getY() - downY) <= touchSlop;
                // The up goes to the helper before close(true), so the helper ends its gesture
                // tracking before the closing slide starts.
                dragHelper.processTouchEvent(event);
                if (wasTap && tapToClose) {
                    close(true);
                }
                tapToClose = false;
                horizontalDrag = false;
                // Returns here because the up has already gone to the helper; falling through
                // would pass it a second time.
                return true;
            case MotionEvent.ACTION_CANCEL:
                tapToClose = false;
                horizontalDrag = false;
                break;
        }
        // Every other action, DOWN and CANCEL included, goes to the helper, which captures the
        // main view on the down and moves it on each move. Returning true keeps the rest of the
        // gesture coming here.
        dragHelper.processTouchEvent(event);
        return true;
    }

    /**
     * Once the finger has clearly moved sideways, stops the parent (e.g. a RecyclerView) from
     * taking the gesture for vertical scrolling.
     */
    private void claimHorizontalDrag(MotionEvent event) {
        if (horizontalDrag) {
            return;
        }
        float dx = Math.abs(event.getX() - downX);
        float dy = Math.abs(event.getY() - downY);
        // Sideways means the horizontal move is past the slop and larger than the vertical one.
        // With a slop of 16, dx 20 and dy 5 claim the drag, while dx 20 and dy 25 do not.
        if (dx > touchSlop && dx > dy) {
            horizontalDrag = true;
            ViewParent parent = getParent();
            if (parent != null) {
                // The parent stops intercepting for the rest of this gesture.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) moves the main view one animation step and reports whether
        // settling goes on; posting another frame keeps computeScroll running until it stops.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Limits the helper to horizontal movement of the main view and turns each release into a
     * settle to one end.
     */
    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mainView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper count horizontal movement towards its touch slop;
            // it is 0 when no secondary view is visible.
            return child == mainView ? secondaryWidth() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (child != mainView) {
                return child.getLeft();
            }
            // Clamps between the two ends, whichever side is open; for example, closed 0 and open
            // -120 keep left within [-120, 0].
            int min = Math.min(closedLeft(), openLeft());
            int max = Math.max(closedLeft(), openLeft());
            return Math.max(min, Math.min(left, max));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Vertical movement is locked by always returning the current top.
            return child.getTop();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Velocity towards the open side opens, away from it closes; otherwise the nearer
            // end wins.
            float openDirection = dragEdge == DRAG_EDGE_RIGHT ? -xvel : xvel;
            boolean open;
            // With a 600 px/s threshold, a leftward fling at -800 px/s on a right-edge row gives
            // openDirection 800, so the row opens.
            if (openDirection > minFlingVelocity) {
                open = true;
            } else if (openDirection < -minFlingVelocity) {
                open = false;
            } else {
                int travelled = Math.abs(releasedChild.getLeft() - closedLeft());
                // Without a fling, travelling more than half the secondary width opens the row:
                // with a width of 120, 61 px opens it and 60 px closes it.
                open = travelled > secondaryWidth() / 2;
            }
            int target = open ? openLeft() : closedLeft();
            // When the view already sits at the target, settleCapturedViewAt returns false and the
            // helper goes idle directly. In both cases the state is set in onViewDragStateChanged.
            if (dragHelper.settleCapturedViewAt(target, releasedChild.getTop())) {
                postInvalidateOnAnimation();
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Redraws the row after each step of a drag or settle.
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && mainView != null) {
                // The state is set only when the main view rests exactly at an end. The
                // secondaryWidth check keeps a row with no visible secondary view, where both ends
                // coincide, reported as closed.
                if (mainView.getLeft() == openLeft() && secondaryWidth() > 0) {
                    setSettledState(true);
                } else if (mainView.getLeft() == closedLeft()) {
                    setSettledState(false);
                }
            }
        }
    }
}
