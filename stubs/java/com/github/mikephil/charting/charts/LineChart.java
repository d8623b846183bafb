// Stand-in for MPAndroidChart (not served by the package registry here), written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart drawn on the view's canvas: the left and right y axes with their labels, the x axis
 * with the labels of its ValueFormatter (rotated by its label angle), optional grid lines, and each
 * data set as a polyline with a circle on every point. The data are plotted against the left
 * axis. Without data, or with data that has no point, the no-data text is drawn in the middle.
 * The chart only draws: it has no zoom, drag or highlight.
 */
public class LineChart extends View {

    private static final float LABEL_TEXT_SIZE_DP = 10f;
    private static final float LABEL_GAP_DP = 4f;
    private static final float EDGE_MARGIN_DP = 8f;
    /**
     * Grid lines use this fixed light grey in this stub, whatever the axis says, while
     * MPAndroidChart gives each axis its own grid colour (grey by default) that can be changed.
     */
    private static final int GRID_COLOR = Color.parseColor("#E0E0E0");
    private static final int GRID_BACKGROUND_COLOR = Color.parseColor("#F0F0F0");
    private static final int NO_DATA_TEXT_COLOR = Color.parseColor("#F7BD33");

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    /**
     * This stub never draws the description anywhere, unlike MPAndroidChart, which draws the text
     * of an enabled description on the chart; here only the object is kept and handed back.
     */
    private Description mDescription = new Description();
    private LineData mData;
    private String mNoDataText = "No chart data available.";
    /**
     * The grid background is on by default in this stub, while MPAndroidChart starts with it off,
     * so a chart that never calls setDrawGridBackground shows a grey content area here.
     */
    private boolean mDrawGridBackground = true;
    private boolean mTouchEnabled = true;

    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mContent = new RectF();

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLabelPaint.setTextSize(dp(LABEL_TEXT_SIZE_DP));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
        invalidate();
    }

    /** With touch disabled the chart takes no touch events, so they go to the views below it. */
    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Description getDescription() {
        return mDescription;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /** Removes the data, so the no-data text shows. */
    public void clear() {
        mData = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mTouchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            drawNoData(canvas);
            return;
        }

        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                xMin = Math.min(xMin, entry.getX());
                xMax = Math.max(xMax, entry.getX());
                yMin = Math.min(yMin, entry.getY());
                yMax = Math.max(yMax, entry.getY());
            }
        }
        float[] xRange = range(mXAxis, xMin, xMax);
        // The y range is exactly the data's lowest and highest value here, or the custom bounds,
        // with no added space; MPAndroidChart by default adds 10 percent of the span above and
        // below, so lines here touch the top and bottom edges.
        float[] leftRange = range(mAxisLeft, yMin, yMax);
        float[] rightRange = range(mAxisRight, yMin, yMax);

        List<Float> xValues = labelValues(mXAxis, xRange[0], xRange[1]);
        List<String> xLabels = new ArrayList<>();
        for (float value : xValues) {
            xLabels.add(mXAxis.getValueFormatter().getAxisLabel(value, mXAxis));
        }
        List<Float> leftValues = labelValues(mAxisLeft, leftRange[0], leftRange[1]);
        List<Float> rightValues = labelValues(mAxisRight, rightRange[0], rightRange[1]);

        float gap = dp(LABEL_GAP_DP);
        float margin = dp(EDGE_MARGIN_DP);
        float textHeight = mLabelPaint.descent() - mLabelPaint.ascent();
        float leftSpace = mAxisLeft.isEnabled() ? maxLabelWidth(mAxisLeft, leftValues) + gap : 0f;
        float rightSpace = mAxisRight.isEnabled() ? maxLabelWidth(mAxisRight, rightValues) + gap : 0f;
        float xLabelHeight = rotatedLabelHeight(xLabels, textHeight);
        float xLabelSpace = mXAxis.isEnabled() ? xLabelHeight + gap : 0f;
        boolean drawLegend = mLegend.isEnabled() && hasLabels();
        float legendSpace = drawLegend ? textHeight + gap : 0f;
        boolean xOnTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;

        mContent.set(getPaddingLeft() + Math.max(leftSpace, margin),
                getPaddingTop() + margin + (xOnTop ? xLabelSpace : 0f),
                getWidth() - getPaddingRight() - Math.max(rightSpace, margin),
                getHeight() - getPaddingBottom() - margin - legendSpace - (xOnTop ? 0f : xLabelSpace));
        if (mContent.width() <= 0 || mContent.height() <= 0) {
            return;
        }

        if (mDrawGridBackground) {
            mFillPaint.setColor(GRID_BACKGROUND_COLOR);
            canvas.drawRect(mContent, mFillPaint);
        }
        drawYAxis(canvas, mAxisLeft, leftValues, leftRange, true, gap);
        drawYAxis(canvas, mAxisRight, rightValues, rightRange, false, gap);
        drawXAxis(canvas, xValues, xLabels, xRange, xOnTop, gap, xLabelHeight);
        drawData(canvas, xRange, leftRange, gap);
        if (drawLegend) {
            drawLegend(canvas, textHeight);
        }
    }

    private void drawNoData(Canvas canvas) {
        if (TextUtils.isEmpty(mNoDataText)) {
            return;
        }
        mLabelPaint.setColor(NO_DATA_TEXT_COLOR);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        float baseline = getHeight() / 2f - (mLabelPaint.descent() + mLabelPaint.ascent()) / 2f;
        canvas.drawText(mNoDataText, getWidth() / 2f, baseline, mLabelPaint);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, List<Float> values, float[] range, boolean left, float gap) {
        if (!axis.isEnabled()) {
            return;
        }
        mLinePaint.setStrokeWidth(dp(1f));
        if (axis.isDrawGridLinesEnabled()) {
            mLinePaint.setColor(GRID_COLOR);
            for (float value : values) {
                float y = mapY(value, range);
                canvas.drawLine(mContent.left, y, mContent.right, y, mLinePaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(axis.getAxisLineColor());
            float x = left ? mContent.left : mContent.right;
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mLinePaint);
        }
        mLabelPaint.setColor(axis.getTextColor());
        mLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? mContent.left - gap : mContent.right + gap;
        float centerOffset = (mLabelPaint.descent() + mLabelPaint.ascent()) / 2f;
        for (float value : values) {
            String label = axis.getValueFormatter().getAxisLabel(value, axis);
            canvas.drawText(label, x, mapY(value, range) - centerOffset, mLabelPaint);
        }
    }

    private void drawXAxis(Canvas canvas, List<Float> values, List<String> labels, float[] range,
                           boolean onTop, float gap, float labelSpace) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        mLinePaint.setStrokeWidth(dp(1f));
        if (mXAxis.isDrawGridLinesEnabled()) {
            mLinePaint.setColor(GRID_COLOR);
            for (float value : values) {
                float x = mapX(value, range);
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mLinePaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mXAxis.getAxisLineColor());
            float y = onTop ? mContent.top : mContent.bottom;
            canvas.drawLine(mContent.left, y, mContent.right, y, mLinePaint);
        }
        mLabelPaint.setColor(mXAxis.getTextColor());
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        float centerY = onTop ? mContent.top - gap - labelSpace / 2f : mContent.bottom + gap + labelSpace / 2f;
        float centerOffset = (mLabelPaint.descent() + mLabelPaint.ascent()) / 2f;
        for (int i = 0; i < values.size(); i++) {
            float x = mapX(values.get(i), range);
            canvas.save();
            canvas.rotate(mXAxis.getLabelRotationAngle(), x, centerY);
            canvas.drawText(labels.get(i), x, centerY - centerOffset, mLabelPaint);
            canvas.restore();
        }
    }

    private void drawData(Canvas canvas, float[] xRange, float[] yRange, float gap) {
        canvas.save();
        canvas.clipRect(mContent.left - dp(EDGE_MARGIN_DP), mContent.top - dp(EDGE_MARGIN_DP),
                mContent.right + dp(EDGE_MARGIN_DP), mContent.bottom + dp(EDGE_MARGIN_DP));
        for (ILineDataSet set : mData.getDataSets()) {
            int count = set.getEntryCount();
            if (count == 0) {
                continue;
            }
            mPath.reset();
            for (int i = 0; i < count; i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = mapX(entry.getX(), xRange);
                float y = mapY(entry.getY(), yRange);
                if (i == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            mLinePaint.setColor(set.getColor());
            mLinePaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(mPath, mLinePaint);

            float radius = dp(set.getCircleRadius());
            mLabelPaint.setColor(set.getColor());
            mLabelPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < count; i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = mapX(entry.getX(), xRange);
                float y = mapY(entry.getY(), yRange);
                if (radius > 0f) {
                    mFillPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, radius, mFillPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        mFillPaint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, radius / 2f, mFillPaint);
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    // Point values are written with the left axis's formatter in this stub,
                    // whereas MPAndroidChart formats them with the data set's own value formatter,
                    // so the text may differ from the library's.
                    String label = mAxisLeft.getValueFormatter().getAxisLabel(entry.getY(), mAxisLeft);
                    canvas.drawText(label, x, y - radius - gap, mLabelPaint);
                }
            }
        }
        canvas.restore();
    }

    private void drawLegend(Canvas canvas, float textHeight) {
        float x = getPaddingLeft() + dp(EDGE_MARGIN_DP);
        float bottom = getHeight() - getPaddingBottom() - dp(EDGE_MARGIN_DP) / 2f;
        float box = textHeight * 0.6f;
        mLabelPaint.setColor(Color.DKGRAY);
        mLabelPaint.setTextAlign(Paint.Align.LEFT);
        for (ILineDataSet set : mData.getDataSets()) {
            if (TextUtils.isEmpty(set.getLabel())) {
                continue;
            }
            mFillPaint.setColor(set.getColor());
            canvas.drawRect(x, bottom - textHeight / 2f - box / 2f, x + box, bottom - textHeight / 2f + box / 2f, mFillPaint);
            x += box + dp(LABEL_GAP_DP);
            canvas.drawText(set.getLabel(), x, bottom - mLabelPaint.descent(), mLabelPaint);
            x += mLabelPaint.measureText(set.getLabel()) + dp(EDGE_MARGIN_DP);
        }
    }

    private boolean hasLabels() {
        for (ILineDataSet set : mData.getDataSets()) {
            if (!TextUtils.isEmpty(set.getLabel())) {
                return true;
            }
        }
        return false;
    }

    /** The axis's span: its custom minimum and maximum, else the data's, never empty. */
    private static float[] range(AxisBase axis, float dataMin, float dataMax) {
        float min = axis.isAxisMinCustom() ? axis.getAxisMinimum() : dataMin;
        float max = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : dataMax;
        if (max <= min) {
            if (axis.isAxisMaxCustom() && !axis.isAxisMinCustom()) {
                min = max - 1f;
            } else {
                max = min + 1f;
            }
        }
        return new float[] {min, max};
    }

    /** Values at which the axis has labels, from min to max. */
    private static List<Float> labelValues(AxisBase axis, float min, float max) {
        List<Float> values = new ArrayList<>();
        int count = axis.getLabelCount();
        if (axis.isForceLabelsEnabled()) {
            float step = (max - min) / (count - 1);
            for (int i = 0; i < count; i++) {
                values.add(min + step * i);
            }
            return values;
        }
        double rawStep = (max - min) / (double) (count - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(rawStep)));
        double normalized = rawStep / magnitude;
        double step;
        if (normalized <= 1) {
            step = magnitude;
        } else if (normalized <= 2) {
            step = 2 * magnitude;
        } else if (normalized <= 5) {
            step = 5 * magnitude;
        } else {
            step = 10 * magnitude;
        }
        if (axis.getGranularity() > 0 && step < axis.getGranularity()) {
            step = axis.getGranularity();
        }
        double first = Math.ceil(min / step) * step;
        for (double value = first; value <= max + step * 1e-6; value += step) {
            values.add((float) value);
        }
        return values;
    }

    private float maxLabelWidth(AxisBase axis, List<Float> values) {
        float width = 0f;
        for (float value : values) {
            width = Math.max(width, mLabelPaint.measureText(axis.getValueFormatter().getAxisLabel(value, axis)));
        }
        return width;
    }

    /** Height of the tallest x label once rotated. */
    private float rotatedLabelHeight(List<String> labels, float textHeight) {
        double angle = Math.toRadians(mXAxis.getLabelRotationAngle());
        float height = 0f;
        for (String label : labels) {
            float width = mLabelPaint.measureText(label);
            height = Math.max(height, (float) (Math.abs(width * Math.sin(angle)) + Math.abs(textHeight * Math.cos(angle))));
        }
        return height;
    }

    private float mapX(float value, float[] range) {
        return mContent.left + (value - range[0]) / (range[1] - range[0]) * mContent.width();
    }

    private float mapY(float value, float[] range) {
        return mContent.bottom - (value - range[0]) / (range[1] - range[0]) * mContent.height();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
