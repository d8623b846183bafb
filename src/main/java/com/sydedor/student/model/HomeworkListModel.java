// JSON: {"id":1,"teacher_id":1,"subject_id":11,"name":"语文","icon":"","content":"","detail":"","photo_status":1,"actual_time":25,"end_time":1700000000,"son":[{"id":7,"url":"http://host/oss/a.jpg"}]}
package com.sydedor.student.model;

import java.io.Serializable;
import java.util.List;

/**
 * A submitted homework (id = plan id = guide_id) with all its photos. photo_status: 1 waiting
 * for the teacher, 2 corrected with errors, 3 correction submitted, 4 added questions, 5 finished.
 * end_time is the first submission in Unix seconds.
 */
public class HomeworkListModel implements Serializable {
    /**
     * Also the key of this homework's upload rounds in HomeworkModifyModel, whose note gives
     * guide_id as the plan id.
     */
    private int id;
    private int teacher_id;
    /**
     * Subject id; in the sample 11 comes with the name 语文, the same pairing that CourseModel's
     * sample shows.
     */
    private int subject_id;
    private String name;
    private String icon;
    /**
     * content and detail are empty strings in the sample, so text may be absent here.
     */
    private String content;
    private String detail;
    /**
     * Compare against the five codes in the class note; any value outside 1 to 5 matches none of
     * them.
     */
    private int photo_status;
    /**
     * Same key as PlanModel.actual_time, which that class gives in minutes; 25 in the sample.
     */
    private int actual_time;
    /**
     * Kept as long so that turning seconds into milliseconds stays in range: 1700000000 × 1000 =
     * 1700000000000, which would overflow an int.
     */
    private long end_time;
    /**
     * Every photo of the homework in reply order; each id is the photo id that a mark refers to as
     * pid.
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

    public int getPhoto_status() {
        return photo_status;
    }

    public void setPhoto_status(int photo_status) {
        this.photo_status = photo_status;
    }

    public int getActual_time() {
        return actual_time;
    }

    public void setActual_time(int actual_time) {
        this.actual_time = actual_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public List<SonBean> getSon() {
        return son;
    }

    public void setSon(List<SonBean> son) {
        this.son = son;
    }

    /**
     * One photo, with its id and full URL. It is Serializable like the outer class because
     * serializing the homework also serializes this list, and one non-serializable element would
     * make that fail.
     */
    public static class SonBean implements Serializable {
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
