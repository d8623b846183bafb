/*
 * Clips everything the image view draws, background included, to a rounded rectangle with 6dp
 * corners. draw renders the view into an offscreen layer, then erases the area outside the rounded
 * rectangle so those pixels end up transparent.
 */
package com.sydedor.student.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView with rounded corners: whatever the ImageView draws (image and background) is cut to
 * a rounded rectangle of the view's size, with 6dp corners.
 */
public class CustomRoundView extends AppCompatImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public CustomRoundView(Context context) {
        this(context, null);
    }

    public CustomRoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = 6 * getResources().getDisplayMetrics().density;
        maskPaint.setColor(Color.BLACK);
        // DST_OUT erases destination pixels wherever this paint is opaque; black only supplies
        // full alpha and never shows.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    public void draw(Canvas canvas) {
        if (radius <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            super.draw(canvas);
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        // The separate layer keeps the erase to this view's own pixels rather than what the parent
        // drew below; restoreToCount composites it back.
        int save = canvas.saveLayer(bounds, null);
        super.draw(canvas);
        // Clears everything outside the rounded rectangle.
        maskPath.reset();
        maskPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Inverse filling makes the path cover everything outside the rounded rectangle, which is
        // what gets erased.
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(maskPath, maskPaint);
        canvas.restoreToCount(save);
    }
}
