// Stand-in for the CalendarView library (not served by the package registry here), written from the app's calls.
package com.haibin.calendarview;

import java.util.Locale;

/**
 * A day of the calendar (month 1 to 12) with an optional scheme: a short text and a colour with
 * which CalendarView marks the day. Two calendars are equal when their dates are; toString gives
 * the date as yyyyMMdd, the key of CalendarView.setSchemeDate.
 */
public class Calendar {

    private int mYear;
    private int mMonth;
    private int mDay;
    private int mSchemeColor;
    private String mScheme;

    public Calendar() {
    }

    public int getYear() {
        return mYear;
    }

    public void setYear(int year) {
        mYear = year;
    }

    public int getMonth() {
        return mMonth;
    }

    public void setMonth(int month) {
        mMonth = month;
    }

    public int getDay() {
        return mDay;
    }

    public void setDay(int day) {
        mDay = day;
    }

    public int getSchemeColor() {
        return mSchemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        mSchemeColor = schemeColor;
    }

    public String getScheme() {
        return mScheme;
    }

    public void setScheme(String scheme) {
        mScheme = scheme;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Calendar)) {
            return false;
        }
        Calendar other = (Calendar) o;
        return mYear == other.mYear && mMonth == other.mMonth && mDay == other.mDay;
    }

    @Override
    public int hashCode() {
        return (mYear * 31 + mMonth) * 31 + mDay;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%04d%02d%02d", mYear, mMonth, mDay);
    }
}
