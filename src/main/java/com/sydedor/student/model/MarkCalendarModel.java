// JSON: {"date_at":"2024-01-31"}
package com.sydedor.student.model;

/**
 * A day (yyyy-MM-dd) that has mistakes.
 */
public class MarkCalendarModel {
    private String date_at;

    public String getDate_at() {
        return date_at;
    }

    public void setDate_at(String date_at) {
        this.date_at = date_at;
    }
}
