/*
 * Draws a percentage as a ring: a full background circle, an arc that starts at twelve o'clock and
 * sweeps clockwise 3.6 degrees per percent, and the rounded value with a percent sign centred
 * inside. setTargetPercent clamps the value and starts a 600 ms decelerating animation from the
 * value shown now. Each update writes currentPercent and invalidates, and onDraw reads only
 * currentPercent. targetPercent keeps the final value, which onDetachedFromWindow jumps to when it
 * cancels an animation.
 */
package com.sydedor.student.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.sydedor.student.R;

/**
 * Ring that shows a percentage: a full background circle, an arc starting at twelve o'clock and
 * running clockwise for the percentage, and "NN%" in the middle. setTargetPercent animates from
 * the value shown to the new one.
 */
public class PercentageRing extends View {

    private static final int ANIMATION_DURATION = 600;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    /**
     * Stroke width of both circles; onDraw subtracts it from the diameter so the stroke, centred
     * on the circle, stays inside the content area.
     */
    private float ringWidth;
    /**
     * The value actually drawn, which can fall between two integers during an animation.
     */
    private float currentPercent = 0;
    private int targetPercent = 0;
    private ValueAnimator animator;

    public PercentageRing(Context context) {
        this(context, null);
    }

    public PercentageRing(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentageRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        int ringColor = ContextCompat.getColor(context, R.color.ui_ring_progress);
        int ringBackgroundColor = ContextCompat.getColor(context, R.color.ui_ring_background);
        ringWidth = 8 * density;
        int textColor = ContextCompat.getColor(context, R.color.ui_ring_text);
        // 20sp converted to pixels, so the label follows the font scale.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());

        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(ringWidth);
        backgroundPaint.setColor(ringBackgroundColor);

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(ringColor);

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sets the percentage to show, clamped to 0..100, animating the arc and text towards it.
     */
    public void setTargetPercent(int percent) {
        targetPercent = Math.max(0, Math.min(100, percent));
        if (animator != null) {
            // Cancelling stops the old animation from writing currentPercent, so the new one
            // starts from the value on screen, for example 37.4 if it was interrupted there.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(currentPercent, targetPercent);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentPercent = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public int getTargetPercent() {
        return targetPercent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 120dp plus padding in each direction; resolveSize keeps this unless the
        // parent's spec limits it.
        int desired = (int) (120 * getResources().getDisplayMetrics().density);
        int width = resolveSize(desired + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(desired + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Smaller content side minus the stroke; for example 120x100 content with an 8px stroke
        // gives a diameter of 92 and a radius of 46. A view too small to fit the stroke draws
        // nothing.
        float diameter = Math.min(contentWidth, contentHeight) - ringWidth;
        if (diameter <= 0) {
            return;
        }
        float centerX = getPaddingLeft() + contentWidth / 2f;
        float centerY = getPaddingTop() + contentHeight / 2f;
        float radius = diameter / 2f;
        arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);
        float sweep = 360f * currentPercent / 100f;
        // At 0 only the background circle is drawn.
        if (sweep > 0) {
            canvas.drawArc(arcRect, -90, sweep, false, ringPaint);
        }

        String text = Math.round(currentPercent) + "%";
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent centres the text's
        // vertical extent on centerY.
        canvas.drawText(text, centerX, centerY - (metrics.ascent + metrics.descent) / 2f, textPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            // Leaves the final value showing instead of a partial one.
            currentPercent = targetPercent;
        }
        super.onDetachedFromWindow();
    }
}
