/*
 * Draws a clear button for an EditText in code and shows it as the end compound drawable only
 * while the field has focus and holds text. init builds the drawable and adds a TextWatcher.
 * afterTextChanged and onFocusChanged both call updateClearIcon, which swaps the end drawable in
 * or out. onTouchEvent asks isOnClearIcon whether a touch lands on the button's strip and, on
 * release there, empties the field, which in turn hides the button through the watcher.
 */
package com.sydedor.student.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.sydedor.student.R;

/**
 * EditText with a clear button at its right end: a grey circle with a white cross, shown while the
 * field has focus and holds text. Tapping the button empties the field.
 */
public class ClearWriteEditText extends AppCompatEditText {

    /**
     * Built once in init and kept for the life of the view; updateClearIcon and isOnClearIcon
     * compare the end drawable against this exact instance.
     */
    private ClearDrawable clearDrawable;

    public ClearWriteEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearWriteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        // Sizes scale with density: at density 2.0 the button is round(18 * 2) = 36 px square, the
        // cross stroke is 3 px and the default padding is 12 px.
        int size = Math.round(18 * density);
        clearDrawable = new ClearDrawable(ContextCompat.getColor(context, R.color.ui_clear_icon_background),
                ContextCompat.getColor(context, R.color.ui_clear_icon_cross), 1.5f * density);
        clearDrawable.setBounds(0, 0, size, size);
        // A drawable padding set in XML is kept; only the default 0 is replaced with 6 dp.
        if (getCompoundDrawablePadding() == 0) {
            setCompoundDrawablePadding(Math.round(6 * density));
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Covers text that was already set before the watcher was added, so a prefilled focused
        // field shows the button at once.
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // Makes calls that arrive before init has built the drawable do nothing.
        if (clearDrawable == null) {
            return;
        }
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        // Relative order is start, top, end, bottom, so index 2 is the end slot (right in LTR,
        // left in RTL); the other three drawables are passed back unchanged.
        Drawable[] drawables = getCompoundDrawablesRelative();
        Drawable end = show ? clearDrawable : null;
        // The setter runs only when the end slot really changes, not on every keystroke, since
        // setting compound drawables asks for a new layout.
        if (drawables[2] != end) {
            setCompoundDrawablesRelative(drawables[0], drawables[1], end, drawables[3]);
        }
    }

    /**
     * True when x falls on the clear button (with the compound padding around it).
     */
    private boolean isOnClearIcon(float x) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        // While the button is hidden, nothing counts as a hit, so taps near the end edge reach the
        // text as usual.
        if (drawables[2] != clearDrawable) {
            return false;
        }
        // The hit strip is the icon plus padding on both sides: at density 2.0 it is 36 + 2 * 12 =
        // 60 px wide, measured in from the end padding edge.
        int iconWidth = clearDrawable.getBounds().width() + 2 * getCompoundDrawablePadding();
        // In RTL the end slot sits on the left, so the strip is measured from the left padding
        // instead.
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            return x <= getPaddingLeft() + iconWidth;
        }
        return x >= getWidth() - getPaddingRight() - iconWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled field hands every touch to super.
        if (isEnabled() && isOnClearIcon(event.getX())) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // Clearing happens on release only; setText("") triggers afterTextChanged, which
                // removes the button again.
                setText("");
            }
            // DOWN and UP over the button are consumed so that super does not move the cursor
            // there; MOVE and CANCEL still go to super.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                    || event.getActionMasked() == MotionEvent.ACTION_UP) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Filled circle with a cross through it, drawn in code.
     */
    private static class ClearDrawable extends Drawable {
        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClearDrawable(int circleColor, int crossColor, float strokeWidth) {
            circlePaint.setColor(circleColor);
            crossPaint.setColor(crossColor);
            crossPaint.setStrokeWidth(strokeWidth);
            crossPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // For 36 x 36 bounds the center is (18, 18) and the radius 18; each arm of the cross
            // then reaches 0.4 * 18 = 7.2 px from the center along a diagonal.
            float cx = bounds.exactCenterX();
            float cy = bounds.exactCenterY();
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(cx, cy, radius, circlePaint);
            float arm = radius * 0.4f;
            canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, crossPaint);
            canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, crossPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha goes to both paints so that the circle and the cross fade together.
            circlePaint.setAlpha(alpha);
            crossPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            circlePaint.setColorFilter(colorFilter);
            crossPaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because the corners outside the circle stay transparent.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            // The intrinsic size follows the bounds set in init; before setBounds it would be 0.
            return getBounds().width();
        }

        @Override
        public int getIntrinsicHeight() {
            return getBounds().height();
        }
    }
}
