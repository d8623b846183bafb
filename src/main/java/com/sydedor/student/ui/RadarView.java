/*
 * Draws a radar chart whose count axes are spread evenly clockwise from twelve o'clock. It shows
 * five concentric polygon rings with spokes, a title beyond each axis end, and a filled, outlined
 * data polygon with a dot at each corner. The setters only store their input and invalidate.
 * onDraw fits the radius to the padded area minus room for the titles, then draws the web, titles
 * and data in that order, so the data lies over the web. All three steps share angleOf and the
 * reusable path.
 */
package com.sydedor.student.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sydedor.student.R;

import java.util.ArrayList;

/**
 * Radar chart: count axes start at twelve o'clock and go clockwise. It draws a web of concentric
 * polygons with spokes, each axis' title outside the web, and the data polygon whose corner on
 * axis i lies at data[i] percent (0..100) of the radius. Missing titles or values are left out or
 * drawn as 0; fewer than three axes draws nothing.
 */
public class RadarView extends View {

    private static final int LAYER_COUNT = 5;
    /**
     * Value that reaches the outer ring; data is clamped to 0..MAX_VALUE before it is scaled.
     */
    private static final double MAX_VALUE = 100;

    private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dataFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dataStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared by drawWeb and drawData, and each resets it before building a polygon.
     */
    private final Path path = new Path();

    /**
     * Axis count, set independently of the list sizes; extra list entries are ignored and missing
     * ones are handled in each draw step.
     */
    private int count = 6;
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Double> data = new ArrayList<>();
    private final float textGap;
    private final float pointRadius;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        int webColor = ContextCompat.getColor(context, R.color.ui_radar_web);
        int dataColor = ContextCompat.getColor(context, R.color.ui_radar_data);
        int textColor = ContextCompat.getColor(context, R.color.ui_radar_text);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());

        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setStrokeWidth(density);
        webPaint.setColor(webColor);

        dataFillPaint.setStyle(Paint.Style.FILL);
        dataFillPaint.setColor(dataColor);
        // Alpha is set after the colour, so the fill is a translucent version of the data colour
        // whatever alpha that colour had.
        dataFillPaint.setAlpha(96);

        dataStrokePaint.setStyle(Paint.Style.STROKE);
        dataStrokePaint.setStrokeWidth(2 * density);
        dataStrokePaint.setColor(dataColor);

        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(dataColor);

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        textGap = 6 * density;
        pointRadius = 3 * density;
    }

    public void setTitles(ArrayList<String> titles) {
        // The list is stored as given, so later changes to it appear on the next draw; null
        // becomes an empty list.
        this.titles = titles == null ? new ArrayList<String>() : titles;
        invalidate();
    }

    /**
     * Number of axes.
     */
    public void setCount(int count) {
        // Negative counts become 0; any count below 3 makes onDraw draw nothing.
        this.count = Math.max(0, count);
        invalidate();
    }

    /**
     * One value per axis, 0..100; values outside are clamped.
     */
    public void setData(ArrayList<Double> data) {
        this.data = data == null ? new ArrayList<Double>() : data;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desired = (int) (240 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(desired, widthMeasureSpec), resolveSize(desired, heightMeasureSpec));
    }

    private float angleOf(int index) {
        // Angle in radians. -PI/2 points axis 0 straight up, and because screen y grows downward,
        // larger angles go clockwise; with count 6, axis 1 is 30 degrees above the right-hand
        // horizontal. This is only reached after onDraw has checked that count is at least 3, so
        // it never divides by zero.
        return (float) (-Math.PI / 2 + 2 * Math.PI * index / count);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count < 3) {
            return;
        }
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerX = getPaddingLeft() + contentWidth / 2f;
        float centerY = getPaddingTop() + contentHeight / 2f;

        // Room for the labels: the widest title on the sides, one text line above and below.
        float maxTitleWidth = 0;
        for (String title : titles) {
            if (title != null) {
                maxTitleWidth = Math.max(maxTitleWidth, textPaint.measureText(title));
            }
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        // Leaves room for the widest title plus the gap on each side, and for one text line plus
        // the gap above and below. For example, 300x300 content with 60px titles, 16px text and a
        // 6px gap gives min(150-60-6, 150-16-6) = 84.
        float radius = Math.min(contentWidth / 2f - maxTitleWidth - textGap,
                contentHeight / 2f - textHeight - textGap);
        if (radius <= 0) {
            // When the labels leave no room, a quarter of the smaller side is used instead, so the
            // web still shows and the titles may overlap or overflow.
            radius = Math.min(contentWidth, contentHeight) / 4f;
        }
        if (radius <= 0) {
            // Still not positive only when a content side is zero or negative.
            return;
        }

        drawWeb(canvas, centerX, centerY, radius);
        drawTitles(canvas, centerX, centerY, radius, metrics);
        drawData(canvas, centerX, centerY, radius);
    }

    private void drawWeb(Canvas canvas, float centerX, float centerY, float radius) {
        for (int layer = 1; layer <= LAYER_COUNT; layer++) {
            float r = radius * layer / LAYER_COUNT;
            path.reset();
            for (int i = 0; i < count; i++) {
                float x = (float) (centerX + r * Math.cos(angleOf(i)));
                float y = (float) (centerY + r * Math.sin(angleOf(i)));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            canvas.drawPath(path, webPaint);
        }
        for (int i = 0; i < count; i++) {
            canvas.drawLine(centerX, centerY, (float) (centerX + radius * Math.cos(angleOf(i))),
                    (float) (centerY + radius * Math.sin(angleOf(i))), webPaint);
        }
    }

    private void drawTitles(Canvas canvas, float centerX, float centerY, float radius, Paint.FontMetrics metrics) {
        // Stops at the shorter of count and titles; null entries are skipped, so their axes have
        // no label.
        for (int i = 0; i < count && i < titles.size(); i++) {
            String title = titles.get(i);
            if (title == null) {
                continue;
            }
            double angle = angleOf(i);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            float x = centerX + (radius + textGap) * cos;
            float y = centerY + (radius + textGap) * sin;
            // Labels on the right start at the point, on the left end at it, near the vertical
            // axis they are centred; above the web they sit on the point, below they hang from it.
            if (cos > 0.1f) {
                // The alignment stays on the shared textPaint after drawing; every title sets it
                // again, and measureText in onDraw does not depend on it.
                textPaint.setTextAlign(Paint.Align.LEFT);
            } else if (cos < -0.1f) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
            } else {
                textPaint.setTextAlign(Paint.Align.CENTER);
            }
            float baseline;
            if (sin < -0.1f) {
                baseline = y - metrics.descent;
            } else if (sin > 0.1f) {
                // Subtracting the negative ascent moves the baseline down, so the text hangs below
                // the point; for example axis 3 of six points straight down, so its title gets
                // this placement and is centred.
                baseline = y - metrics.ascent;
            } else {
                baseline = y - (metrics.ascent + metrics.descent) / 2f;
            }
            canvas.drawText(title, x, baseline, textPaint);
        }
    }

    private void drawData(Canvas canvas, float centerX, float centerY, float radius) {
        path.reset();
        for (int i = 0; i < count; i++) {
            double value = 0;
            // A missing, null or NaN value is drawn as 0, which puts that corner at the centre.
            // For example 75 on a 100px radius lies 75px out, and 130 is clamped to 100.
            if (i < data.size() && data.get(i) != null && !data.get(i).isNaN()) {
                value = Math.max(0, Math.min(MAX_VALUE, data.get(i)));
            }
            float r = (float) (radius * value / MAX_VALUE);
            float x = (float) (centerX + r * Math.cos(angleOf(i)));
            float y = (float) (centerY + r * Math.sin(angleOf(i)));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            // The dots are drawn while the path is built, so the fill and outline drawn afterwards
            // lie over them.
            canvas.drawCircle(x, y, pointRadius, pointPaint);
        }
        path.close();
        canvas.drawPath(path, dataFillPaint);
        canvas.drawPath(path, dataStrokePaint);
    }
}
