// JSON: {"code":200,"msg":"ok","sort":0,"data":[{"student_id":1,"student_name":"Name","school_name":"School","score":78}]}
package com.sydedor.student.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Ranking of the students of one city and grade, best first; sort is the requesting
 * student's zero-based place in it.
 */
public class StudyAbilityStudent {
    /** 200 on success; any other value is an error described by message. */
    private int code;
    /**
     * Gson maps the JSON key "msg" onto this field.
     */
    @SerializedName("msg")
    private String message;
    /**
     * Zero-based, so the requester's one-based place is sort + 1; the sample's 0 means first
     * place.
     */
    private int sort;
    /**
     * Rows best first; check sort < data.size() before reading data.get(sort) as the requester's
     * own row, and check data for null when the reply has none.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One row of the ranking; score is a whole number, such as 78 in the sample.
     */
    public static class DataBean {
        private int student_id;
        private String student_name;
        private String school_name;
        private int score;

        public int getStudent_id() {
            return student_id;
        }

        public void setStudent_id(int student_id) {
            this.student_id = student_id;
        }

        public String getStudent_name() {
            return student_name;
        }

        public void setStudent_name(String student_name) {
            this.student_name = student_name;
        }

        public String getSchool_name() {
            return school_name;
        }

        public void setSchool_name(String school_name) {
            this.school_name = school_name;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }
}
