// Stand-in for the SimpleRatingBar library (not served by the package registry here), written from the app's calls.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars in a row: the first rating stars are filled gold (a fraction of a star is filled in
 * part), the rest are grey outlines. Each star takes a fifth of the width inside the padding. When
 * the bar is not an indicator (the default), a tap sets the rating to the number of the star that
 * was touched.
 */
public class SimpleRatingBar extends View {

    private static final int NUMBER_OF_STARS = 5;
    private static final int FILL_COLOR = Color.parseColor("#FFC107");
    private static final int EMPTY_COLOR = Color.parseColor("#BDBDBD");
    private static final float DEFAULT_STAR_SIZE_DP = 24f;

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();

    private float mRating;
    private boolean mIndicator;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(FILL_COLOR);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeJoin(Paint.Join.ROUND);
        mOutlinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mOutlinePaint.setColor(EMPTY_COLOR);
    }

    /** Sets the rating, kept between 0 and 5. */
    public void setRating(float rating) {
        float clamped = Math.max(0f, Math.min(NUMBER_OF_STARS, rating));
        if (clamped != mRating) {
            mRating = clamped;
            invalidate();
        }
    }

    /** An indicator only shows its rating; touches do not change it. */
    public void setIndicator(boolean indicator) {
        mIndicator = indicator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int starSize = (int) (DEFAULT_STAR_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
        int width = resolveSize(starSize * NUMBER_OF_STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (contentWidth <= 0 || contentHeight <= 0) {
            return;
        }
        float cellWidth = contentWidth / NUMBER_OF_STARS;
        float radius = Math.min(cellWidth, contentHeight) / 2f * 0.9f;
        float centerY = getPaddingTop() + contentHeight / 2f;
        for (int i = 0; i < NUMBER_OF_STARS; i++) {
            float centerX = getPaddingLeft() + cellWidth * i + cellWidth / 2f;
            buildStar(centerX, centerY, radius);
            float filled = Math.max(0f, Math.min(1f, mRating - i));
            if (filled >= 1f) {
                canvas.drawPath(mStarPath, mFillPaint);
            } else {
                canvas.drawPath(mStarPath, mOutlinePaint);
                if (filled > 0f) {
                    canvas.save();
                    float left = centerX - radius;
                    canvas.clipRect(left, centerY - radius, left + 2f * radius * filled, centerY + radius);
                    canvas.drawPath(mStarPath, mFillPaint);
                    canvas.restore();
                }
            }
        }
    }

    /** A five-pointed star with its top point up, its points on a circle of the given radius. */
    private void buildStar(float centerX, float centerY, float radius) {
        mStarPath.reset();
        float innerRadius = radius * 0.4f;
        for (int point = 0; point < 10; point++) {
            double angle = Math.toRadians(-90 + point * 36);
            float r = point % 2 == 0 ? radius : innerRadius;
            float x = centerX + (float) (r * Math.cos(angle));
            float y = centerY + (float) (r * Math.sin(angle));
            if (point == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndicator || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                if (contentWidth > 0) {
                    float x = event.getX() - getPaddingLeft();
                    int star = (int) Math.ceil(x / (contentWidth / NUMBER_OF_STARS));
                    setRating(Math.max(1, Math.min(NUMBER_OF_STARS, star)));
                }
                performClick();
                return true;
            default:
                return true;
        }
    }
}
