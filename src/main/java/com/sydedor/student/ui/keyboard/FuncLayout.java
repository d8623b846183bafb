package com.sydedor.student.ui.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel area under the input row: it shows one of its children (the emoticons or the extras)
 * at a time, or nothing, and tells the listeners when it opens and closes.
 */
public class FuncLayout extends FrameLayout {

    public interface OnFuncKeyBoardListener {
        void OnFuncPop(int height);

        void OnFuncClose();
    }

    private final List<OnFuncKeyBoardListener> mListeners = new ArrayList<>();

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener listener) {
        mListeners.add(listener);
    }

    /** Shows panel alone; closes the area when panel is already the one shown. */
    public void toggleFuncView(View panel) {
        if (getVisibility() == VISIBLE && panel.getVisibility() == VISIBLE) {
            hideAllFuncView();
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(getChildAt(i) == panel ? VISIBLE : GONE);
        }
        setVisibility(VISIBLE);
        for (OnFuncKeyBoardListener listener : mListeners) {
            listener.OnFuncPop(getLayoutParams().height);
        }
    }

    public void hideAllFuncView() {
        if (getVisibility() == GONE) {
            return;
        }
        setVisibility(GONE);
        for (OnFuncKeyBoardListener listener : mListeners) {
            listener.OnFuncClose();
        }
    }
}
