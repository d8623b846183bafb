// Stand-in for the CalendarView library (not served by the package registry here), written from the app's calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * A month grid. It opens on today's month; scrollToPre and scrollToNext page by month and, as the
 * library does, select the new month's first day (today in today's month) and report it with
 * OnCalendarSelectListener.onCalendarSelect(calendar, false). A tap on a day selects it and
 * reports it with onCalendarSelect(calendar, true), unless an OnCalendarInterceptListener
 * intercepts that day: then only its onCalendarInterceptClick(calendar, true) is called
 * (intercepted days are drawn in light grey).
 * Days given to setSchemeDate get a dot in their scheme colour, and the calendar handed to the
 * select listener carries their scheme and scheme colour.
 *
 * <p>Layout, to find a day on the screen: inside the padding, the top 32 dp hold the week-day
 * names, Sunday first. Below them are 6 rows of 44 dp and 7 columns of (content width / 7). Day d
 * of the shown month sits in cell i = w + d - 1, where w is the week day of the month's first day
 * (Sunday 0 ... Saturday 6): row i / 7, column i % 7. Its centre is
 * x = paddingLeft + (column + 0.5) * contentWidth / 7 and
 * y = paddingTop + 32 dp + (row + 0.5) * 44 dp. Cells before the first and after the last day are
 * empty. A tap is a down and an up in the same day cell.
 */
public class CalendarView extends View {

    private static final float HEADER_HEIGHT_DP = 32f;
    private static final float ROW_HEIGHT_DP = 44f;
    private static final int ROWS = 6;
    private static final int COLUMNS = 7;
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private static final int TEXT_COLOR = Color.parseColor("#333333");
    private static final int WEEK_TEXT_COLOR = Color.parseColor("#999999");
    private static final int DISABLED_TEXT_COLOR = Color.parseColor("#CCCCCC");
    private static final int ACCENT_COLOR = Color.parseColor("#2196F3");
    private static final int DEFAULT_SCHEME_COLOR = Color.parseColor("#F65567");

    private final Paint mWeekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float mHeaderHeight;
    private final float mRowHeight;

    private final int mCurYear;
    private final int mCurMonth;
    private final int mCurDay;
    private int mShownYear;
    private int mShownMonth;
    private Calendar mSelected;
    private final Map<String, Calendar> mSchemes = new HashMap<>();
    private int mDownCell = -1;

    private OnCalendarSelectListener mSelectListener;
    private OnYearChangeListener mYearChangeListener;
    private OnMonthChangeListener mMonthChangeListener;
    private OnCalendarInterceptListener mInterceptListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeaderHeight = dp(HEADER_HEIGHT_DP);
        mRowHeight = dp(ROW_HEIGHT_DP);

        mWeekPaint.setTextAlign(Paint.Align.CENTER);
        mWeekPaint.setColor(WEEK_TEXT_COLOR);
        mWeekPaint.setTextSize(sp(12));
        mDayPaint.setTextAlign(Paint.Align.CENTER);
        mDayPaint.setTextSize(sp(15));
        mSelectedPaint.setColor(ACCENT_COLOR);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setStyle(Paint.Style.FILL);

        GregorianCalendar today = new GregorianCalendar();
        mCurYear = today.get(java.util.Calendar.YEAR);
        mCurMonth = today.get(java.util.Calendar.MONTH) + 1;
        mCurDay = today.get(java.util.Calendar.DAY_OF_MONTH);
        mShownYear = mCurYear;
        mShownMonth = mCurMonth;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearChangeListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        mInterceptListener = listener;
        invalidate();
    }

    /** Today's year. */
    public int getCurYear() {
        return mCurYear;
    }

    /** Today's month, 1 to 12. */
    public int getCurMonth() {
        return mCurMonth;
    }

    /** Shows the month before the shown one. */
    public void scrollToPre() {
        if (mShownMonth == 1) {
            showMonth(mShownYear - 1, 12);
        } else {
            showMonth(mShownYear, mShownMonth - 1);
        }
    }

    /** Shows the month after the shown one. */
    public void scrollToNext() {
        if (mShownMonth == 12) {
            showMonth(mShownYear + 1, 1);
        } else {
            showMonth(mShownYear, mShownMonth + 1);
        }
    }

    /** Replaces the marked days; the keys are the days' toString() (yyyyMMdd). */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        mSchemes.clear();
        if (schemeDates != null) {
            mSchemes.putAll(schemeDates);
        }
        invalidate();
    }

    private void showMonth(int year, int month) {
        boolean yearChanged = year != mShownYear;
        mShownYear = year;
        mShownMonth = month;
        invalidate();
        if (mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(year, month);
        }
        if (yearChanged && mYearChangeListener != null) {
            mYearChangeListener.onYearChange(year);
        }
        mSelected = dayOfShownMonth(year == mCurYear && month == mCurMonth ? mCurDay : 1);
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(mSelected, false);
        }
    }

    /** Week day of the shown month's first day, Sunday 0 ... Saturday 6. */
    private int firstWeekDay() {
        GregorianCalendar first = new GregorianCalendar(mShownYear, mShownMonth - 1, 1);
        return first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
    }

    private int daysInMonth() {
        GregorianCalendar first = new GregorianCalendar(mShownYear, mShownMonth - 1, 1);
        return first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /** The calendar for a day of the shown month, with the scheme set for it if any. */
    private Calendar dayOfShownMonth(int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(mShownYear);
        calendar.setMonth(mShownMonth);
        calendar.setDay(day);
        Calendar scheme = mSchemes.get(calendar.toString());
        if (scheme != null) {
            calendar.setScheme(scheme.getScheme());
            calendar.setSchemeColor(scheme.getSchemeColor());
        }
        return calendar;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (COLUMNS * mRowHeight) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) Math.ceil(mHeaderHeight + ROWS * mRowHeight) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = cellWidth();
        if (cellWidth <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();

        float weekBaseline = top + mHeaderHeight / 2f - (mWeekPaint.descent() + mWeekPaint.ascent()) / 2f;
        for (int column = 0; column < COLUMNS; column++) {
            canvas.drawText(WEEK_DAYS[column], left + (column + 0.5f) * cellWidth, weekBaseline, mWeekPaint);
        }

        int offset = firstWeekDay();
        int days = daysInMonth();
        float circleRadius = Math.min(cellWidth, mRowHeight) / 2f - dp(4);
        float dotRadius = dp(2.5f);
        for (int day = 1; day <= days; day++) {
            int index = offset + day - 1;
            float centerX = left + (index % COLUMNS + 0.5f) * cellWidth;
            float centerY = top + mHeaderHeight + (index / COLUMNS + 0.5f) * mRowHeight;
            Calendar calendar = dayOfShownMonth(day);
            boolean selected = calendar.equals(mSelected);
            boolean intercepted = mInterceptListener != null && mInterceptListener.onCalendarIntercept(calendar);

            int textColor = TEXT_COLOR;
            if (selected) {
                canvas.drawCircle(centerX, centerY, circleRadius, mSelectedPaint);
                textColor = Color.WHITE;
            } else if (intercepted) {
                textColor = DISABLED_TEXT_COLOR;
            } else if (mShownYear == mCurYear && mShownMonth == mCurMonth && day == mCurDay) {
                textColor = ACCENT_COLOR;
            }
            mDayPaint.setColor(textColor);
            float baseline = centerY - (mDayPaint.descent() + mDayPaint.ascent()) / 2f;
            canvas.drawText(String.valueOf(day), centerX, baseline, mDayPaint);

            if (mSchemes.containsKey(calendar.toString())) {
                int schemeColor = calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : DEFAULT_SCHEME_COLOR;
                mSchemePaint.setColor(selected ? Color.WHITE : schemeColor);
                canvas.drawCircle(centerX, centerY + circleRadius - dotRadius * 2f, dotRadius, mSchemePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownCell = cellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                int cell = cellAt(event.getX(), event.getY());
                boolean tapped = cell >= 0 && cell == mDownCell;
                mDownCell = -1;
                if (tapped) {
                    int day = cell - firstWeekDay() + 1;
                    if (day >= 1 && day <= daysInMonth()) {
                        performClick();
                        onDayClick(dayOfShownMonth(day));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDownCell = -1;
                return true;
            default:
                return true;
        }
    }

    private void onDayClick(Calendar calendar) {
        if (mInterceptListener != null && mInterceptListener.onCalendarIntercept(calendar)) {
            mInterceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        mSelected = calendar;
        invalidate();
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(calendar, true);
        }
    }

    /** Index of the grid cell at (x, y), or -1 outside the grid. */
    private int cellAt(float x, float y) {
        float cellWidth = cellWidth();
        float gridX = x - getPaddingLeft();
        float gridY = y - getPaddingTop() - mHeaderHeight;
        if (cellWidth <= 0 || gridX < 0 || gridY < 0) {
            return -1;
        }
        int column = (int) (gridX / cellWidth);
        int row = (int) (gridY / mRowHeight);
        if (column >= COLUMNS || row >= ROWS) {
            return -1;
        }
        return row * COLUMNS + column;
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COLUMNS;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public interface OnCalendarSelectListener {

        /** A day outside the allowed range was chosen; this calendar has no range limit. */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarInterceptListener {

        /** Returns true when the day may not be chosen. */
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }
}
