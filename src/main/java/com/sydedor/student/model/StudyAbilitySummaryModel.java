// JSON: {"code":200,"msg":"ok","total_score":78,"data":[{"id":11,"name":"语文","score":82.0}]}
package com.sydedor.student.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Study-ability score of each subject of the student's grade (0 to 100) and their mean.
 */
public class StudyAbilitySummaryModel {
    /** 200 on success; any other value is an error described by message. */
    private int code;
    /**
     * Gson maps the JSON key "msg" onto this field.
     */
    @SerializedName("msg")
    private String message;
    /**
     * An int computed by the server, 78 in the sample; it is not recomputed from data here, so it
     * can differ slightly from averaging the double scores yourself.
     */
    private int total_score;
    /**
     * One entry per subject; it stays null when the reply has no data.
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

    public int getTotal_score() {
        return total_score;
    }

    public void setTotal_score(int total_score) {
        this.total_score = total_score;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One subject: id identifies it, name is its label (such as "语文"), and score is a double such
     * as 82.0.
     */
    public static class DataBean {
        private int id;
        private String name;
        private double score;
        /** Client-side selection flag; not part of the JSON. */
        private transient boolean selected;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        /**
         * Because the field is transient, Gson neither reads nor writes it, so every freshly
         * parsed entry starts unselected and the screen must set the flag again after each reload.
         */
        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
