// JSON: {"id":1,"teacher_id":1,"subject_id":11,"content":"","detail":"","date_at":"2024-01-31","son":[{"id":7,"url":"http://host/oss/a.jpg"}]}
package com.sydedor.student.model;

import java.util.List;

/**
 * A homework of one day (id = plan id) with the photos that carry wrong marks.
 */
public class MistakeListModel {
    /**
     * Plan id, so it equals PlanModel.id for the same homework.
     */
    private int id;
    private int teacher_id;
    /**
     * Subject id; 11 in the sample, the same id that CourseModel's sample uses.
     */
    private int subject_id;
    /**
     * content and detail are empty strings in the sample, so text may be absent here.
     */
    private String content;
    private String detail;
    /**
     * Day as yyyy-MM-dd text, the format MarkCalendarModel uses, so equal strings mean the same
     * day. Because the width is fixed, comparing the strings also orders them by day.
     */
    private String date_at;
    /**
     * Holds only the photos that carry wrong marks, so it can be shorter than the photo list that
     * HomeworkListModel holds for the same plan.
     */
    private List<SonBean> son;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(int teacher_id) {
        this.teacher_id = teacher_id;
    }

    public int getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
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

    public String getDate_at() {
        return date_at;
    }

    public void setDate_at(String date_at) {
        this.date_at = date_at;
    }

    public List<SonBean> getSon() {
        return son;
    }

    public void setSon(List<SonBean> son) {
        this.son = son;
    }

    /**
     * A photo, with its id, which marks refer to as pid, and its full URL.
     */
    public static class SonBean {
        private int id;
        private String url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
