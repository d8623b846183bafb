/*
 * Calendar dialog with a month header and arrow buttons that page between months; tapping a day
 * reports it through DateSelectedListener and closes the dialog. initView registers the dialog as
 * the CalendarView's select, year, month and intercept listener. That keeps the header in step
 * with paging and sends year changes to an optional YearChangeListener. setMarkCalendar marks
 * dates on the calendar and must run after onCreate, because mCalendarView is only looked up
 * there.
 */
package com.sydedor.student.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.sydedor.student.R;
import com.sydedor.student.model.MarkCalendarModel;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatePickerDialog extends Dialog implements CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener, CalendarView.OnMonthChangeListener, CalendarView.OnCalendarInterceptListener, View.OnClickListener {

    private Context mContext;
    TextView mTextCurrentMonth;
    LinearLayout mLinearLayoutTool;
    CalendarView mCalendarView;
    CalendarLayout mCalendarLayout;
    ImageView mLeftImageView;
    ImageView mRightImageView;
    public String mSelectedDate = "";
    private YearChangeListener mYearChangeListener;
    private DateSelectedListener mDateSelectedListener;
    /**
     * Kept so the delayed sizing task can measure the laid-out content.
     */
    private View mDialogView;

    public DatePickerDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public DatePickerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected DatePickerDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = View.inflate(mContext, R.layout.date_picker_dialog, null);
        setContentView(inflate);
        mDialogView = inflate;
        setCanceledOnTouchOutside(true);
        initView();

        // Size the window once the content has been laid out
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();

                // Height is the content's visible bounds plus 52 dp, e.g. a 900 px rect at density
                // 3 gives 900 + 156 = 1056 px; width is fixed at 340 dp.
                mDialogView.getGlobalVisibleRect(rect);
                Window dialogWindow = DatePickerDialog.this.getWindow();
                dialogWindow.setBackgroundDrawable(getContext().getDrawable(R.drawable.corner_alpha_white_bg));
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                params.height = rect.height() + DensityUtil.dp2px(52);
                params.width = DensityUtil.dp2px(340);
                dialogWindow.setAttributes(params);
            }
        }, 10);
    }

    /**
     * Each model's date_at is split on '-' into year, month and day; fewer than three parts throws
     * IndexOutOfBoundsException and a non-numeric part throws NumberFormatException. Every date
     * gets the same color and scheme text.
     */
    public void setMarkCalendar(List<MarkCalendarModel> models) {
        Map<String, Calendar> map = new HashMap<>();
        for (int i = 0; i < models.size(); i++) {
            List<String> list = Arrays.asList(models.get(i).getDate_at().split("-"));
            int year = Integer.parseInt(list.get(0));
            int month = Integer.parseInt(list.get(1));
            int day = Integer.parseInt(list.get(2));
            // The key is the toString text of a Calendar built from the same values, so a date
            // listed twice overwrites its earlier entry.
            map.put(getSchemeCalendar(year, month, day, 0xFFF65567, "错").toString(),
                    getSchemeCalendar(year, month, day, 0xFFF65567, "错"));
            mCalendarView.setSchemeDate(map);
        }
    }

    /**
     * Builds a marked day from the parsed parts with no range check here.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    public void setDateSelectedListener(DateSelectedListener listener) {
        mDateSelectedListener = listener;
    }

    public void setYearChangeListener(YearChangeListener listener){
        mYearChangeListener = listener;
    }

    /**
     * Must run after setContentView, since every view is looked up in the dialog's content; the
     * header starts at the view's current year and month.
     */
    private void initView() {
        mTextCurrentMonth = findViewById(R.id.calendarView_year_text_view);
        mLinearLayoutTool = findViewById(R.id.linearLayout_tool);
        mCalendarView = findViewById(R.id.calendarView);
        mCalendarLayout = findViewById(R.id.calendarLayout);
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnCalendarInterceptListener(this);

        mTextCurrentMonth.setText(String.valueOf(mCalendarView.getCurYear()) + "年" + mCalendarView.getCurMonth() + "月");

        mLeftImageView = findViewById(R.id.calendarView_left_arrow);
        // The arrows page one month back or forward, and onMonthChange then refreshes the header.
        mLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToPre();
            }
        });

        mRightImageView = findViewById(R.id.calendarView_right_arrow);
        mRightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToNext();
            }
        });

    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    /**
     * Only a tapped day reports and closes; the day that paging to another month selects does
     * not. mDateSelectedListener must be set beforehand, since it is used without a null check.
     */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        if (!isClick) {
            return;
        }
        mDateSelectedListener.dateSelected(calendar);
        dismiss();
    }

    /**
     * Keeps the header in step with paging, using the year and month the view passes in.
     */
    @Override
    public void onMonthChange(int year, int month) {
        mTextCurrentMonth.setText(year + "年" + month + "月");
        Log.e("onMonthChange", " -- " + year + "  --  " + month);
    }

    /**
     * Returning false intercepts no day, so every date stays selectable.
     */
    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        return false;
    }

    /**
     * Reached only for intercepted days, and onCalendarIntercept reports none.
     */
    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
        Toast.makeText(getContext(), calendar.toString() + (isClick ? "拦截不可点击" : "拦截滚动到无效日期"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only a caller that set a year listener hears of the change (the homework list sets none).
     */
    @Override
    public void onYearChange(int year) {
        if (mYearChangeListener != null) mYearChangeListener.onYearChanged(year);
        Log.e("onYearChange", " 年份变化 " + year);
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(getContext(), "点击事件", Toast.LENGTH_SHORT).show();
    }


    /**
     * Receives the tapped day; onCalendarSelect calls it just before the dialog dismisses.
     */
    public interface DateSelectedListener{
        void dateSelected(Calendar calendar);
    }

    /**
     * Optional; set through setYearChangeListener and called with the new year.
     */
    public interface YearChangeListener{
        void onYearChanged(int year);
    }
}
