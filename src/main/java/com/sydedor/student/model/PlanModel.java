// JSON: {"id":1,"student_id":1,"grade_id":1,"subject_id":11,"name":"语文","icon":"","content":"","detail":"","cost_time":30,"actual_time":0,"status":0,"date_at":"2024-01-31"}
package com.sydedor.student.model;

import java.io.Serializable;

/**
 * A study plan of one day. name and icon are the subject's; cost_time and actual_time are
 * minutes; status 0 waiting, 1 started, 2 finished (homework submitted).
 */
public class PlanModel implements Serializable {
    /**
     * Plan id, the value other models carry as guide_id and as the homework id. The class is
     * Serializable, and every field is a primitive or a String, so a plan serializes whole without
     * extra work.
     */
    private int id;
    private int student_id;
    private int grade_id;
    /**
     * Subject id; name and icon describe this subject.
     */
    private int subject_id;
    private String name;
    private String icon;
    private String content;
    private String detail;
    /**
     * Planned minutes. actual_time − cost_time shows how far the work ran over or under plan, for
     * example 25 − 30 = −5 minutes under.
     */
    private int cost_time;
    /**
     * Minutes actually spent; 0 in the sample while status is still 0.
     */
    private int actual_time;
    /**
     * Only status 2 means the homework was submitted; any value other than 0, 1 or 2 matches none
     * of the codes in the class note.
     */
    private int status;
    /**
     * Day of the plan as yyyy-MM-dd text, the same format MarkCalendarModel and MistakeListModel
     * use, so string equality finds the plan for a day.
     */
    private String date_at;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStudent_id() {
        return student_id;
    }

    public void setStudent_id(int student_id) {
        this.student_id = student_id;
    }

    public int getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(int grade_id) {
        this.grade_id = grade_id;
    }

    public int getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getCost_time() {
        return cost_time;
    }

    public void setCost_time(int cost_time) {
        this.cost_time = cost_time;
    }

    public int getActual_time() {
        return actual_time;
    }

    public void setActual_time(int actual_time) {
        this.actual_time = actual_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDate_at() {
        return date_at;
    }

    public void setDate_at(String date_at) {
        this.date_at = date_at;
    }
}
