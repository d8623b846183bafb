package com.sydedor.student.ui.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * The chat's message list. Pulled down from its top, it shows a spinner in its header and asks the
 * OnDropDownListener for the earlier messages, until onDropDownComplete. Once a pull-down has
 * brought nothing (setOffset(0)), the start of the chat is reached and pulling does nothing more.
 */
public class DropDownListView extends ListView {

    public interface OnDropDownListener {
        void onDropDown();
    }

    private static final int DROP_DISTANCE_DP = 40;

    private final FrameLayout mHeader;
    private final ProgressBar mProgress;
    private OnDropDownListener mListener;
    private boolean mLoading;
    private boolean mHasMore = true;
    private float mDownY;

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = new FrameLayout(context);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        mHeader.addView(mProgress, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addHeaderView(mHeader, null, false);
    }

    public void setOnDropDownListener(OnDropDownListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && mListener != null && !mLoading && mHasMore
                && getFirstVisiblePosition() == 0
                && ev.getY() - mDownY > DROP_DISTANCE_DP * getResources().getDisplayMetrics().density) {
            mLoading = true;
            mProgress.setVisibility(VISIBLE);
            mListener.onDropDown();
        }
        return super.onTouchEvent(ev);
    }

    public void onDropDownComplete() {
        mLoading = false;
        mProgress.setVisibility(GONE);
    }

    public int getHeaderHeight() {
        return mHeader.getHeight();
    }

    /** How many earlier messages the last pull-down brought. */
    public void setOffset(int offset) {
        mHasMore = offset > 0;
    }
}
