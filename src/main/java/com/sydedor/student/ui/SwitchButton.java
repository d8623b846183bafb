/*
 * Checkable switch drawn as a rounded track whose colour blends from the unchecked to the checked
 * colour as a white, shadowed thumb slides from left to right. checked holds the state;
 * thumbPosition, from 0 to 1, is only what is drawn, and animateThumb moves it either animated or
 * at once. A click toggles with animation, setChecked animates only once the view is laid out, and
 * a restored state is applied without animation. The listener hears each real change, but a change
 * made from inside the listener is not reported again.
 */
package com.sydedor.student.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.core.content.ContextCompat;

import com.sydedor.student.R;

/**
 * On/off switch: a rounded track with a round white thumb that slides right when checked. A click
 * toggles it; every change of state, by click or by setChecked, goes to the
 * OnCheckedChangeListener, as with CompoundButton.
 */
public class SwitchButton extends View implements Checkable {

    /**
     * Called when the checked state changes.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private static final int ANIMATION_DURATION = 200;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();

    private final int checkedColor;
    private final int uncheckedColor;
    private boolean checked;
    /**
     * True while the listener runs; a nested setChecked still changes the state and the thumb, but
     * it returns before calling the listener, so there is no recursion.
     */
    private boolean broadcasting;
    /**
     * 0 = thumb at the left (off), 1 = thumb at the right (on).
     */
    private float thumbPosition;
    private ValueAnimator animator;
    private OnCheckedChangeListener onCheckedChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        checkedColor = ContextCompat.getColor(context, R.color.ui_switch_checked);
        uncheckedColor = ContextCompat.getColor(context, R.color.ui_switch_unchecked);
        thumbPaint.setColor(Color.WHITE);
        // Shadow with a 2dp blur, offset 1px downward, in translucent black.
        thumbPaint.setShadowLayer(2 * getResources().getDisplayMetrics().density, 0, 1, 0x33000000);
        // Software rendering lets the shadow layer on the thumb circle appear, since hardware
        // acceleration does not draw shadow layers on shapes on older Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setClickable(true);
        setFocusable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Before the first layout there is nothing to animate, so the thumb jumps straight to its
        // end.
        setChecked(checked, isLaidOut());
    }

    /**
     * Changes the state, sliding the thumb when animate is true, and tells the listener.
     */
    public void setChecked(boolean checked, boolean animate) {
        // Setting the same state again does nothing, and the listener is not called.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        animateThumb(animate);
        refreshDrawableState();
        if (broadcasting) {
            return;
        }
        broadcasting = true;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, this.checked);
        }
        broadcasting = false;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked, true);
    }

    @Override
    public boolean performClick() {
        // Toggles before super.performClick, so an OnClickListener already sees the new state.
        toggle();
        return super.performClick();
    }

    private void animateThumb(boolean animate) {
        if (animator != null) {
            // Cancelling an unfinished slide lets the new one start from where the thumb is now,
            // for example 0.4 after a quick double click, instead of jumping to an end.
            animator.cancel();
        }
        float target = checked ? 1f : 0f;
        if (!animate) {
            thumbPosition = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(thumbPosition, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbPosition = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (48 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (28 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft() + density;
        float top = getPaddingTop() + density;
        float right = getWidth() - getPaddingRight() - density;
        float bottom = getHeight() - getPaddingBottom() - density;
        float height = bottom - top;
        // The track must be wider than it is tall, which leaves the thumb room to travel;
        // otherwise nothing is drawn.
        if (right - left <= height || height <= 0) {
            return;
        }
        trackRect.set(left, top, right, bottom);
        // The track colour follows the thumb, so halfway through a slide each channel lies midway
        // between the two colours.
        trackPaint.setColor(blend(uncheckedColor, checkedColor, thumbPosition));
        if (!isEnabled()) {
            // The next draw's setColor resets the alpha, so enabling the view again restores full
            // colour.
            trackPaint.setAlpha(128);
        }
        canvas.drawRoundRect(trackRect, height / 2f, height / 2f, trackPaint);

        float inset = 2 * density;
        float thumbRadius = height / 2f - inset;
        // The thumb centre travels between points a half-height in from each end, so at 0 and 1 it
        // is concentric with the rounded ends. For example, 48x28 at density 1 gives height 26,
        // travel from 14 to 34, and thumb radius 11.
        float startX = left + height / 2f;
        float endX = right - height / 2f;
        float thumbX = startX + (endX - startX) * thumbPosition;
        canvas.drawCircle(thumbX, top + height / 2f, thumbRadius, thumbPaint);
    }

    private static int blend(int from, int to, float fraction) {
        // Each ARGB channel is interpolated separately, and the int cast truncates; for example
        // red going from 200 to 100 at 0.25 gives 175.
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Redraws so the track's opacity follows the new enabled state.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            // A slide cut short by detaching leaves the thumb at the end that matches checked.
            thumbPosition = checked ? 1f : 0f;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.checked = checked;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // The restored state is applied without animation; the listener is still called if the
        // value differs.
        setChecked(savedState.checked, false);
    }

    /**
     * Carries the checked flag through saved instance state, stored alongside the View's own
     * state.
     */
    static class SavedState extends BaseSavedState {
        boolean checked;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Must read in the same order that writeToParcel writes: the super state first, then
            // checked as an int.
            checked = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(checked ? 1 : 0);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
