// JSON: {"question_type":"选择题","score":80,"son":[{"date_at":"2024-01-31","score":80}]}
package com.sydedor.student.model;

import java.util.List;

/**
 * Score (0 to 100) of a question type and its score on each day, oldest first.
 */
public class QuestionTypeModel {
    /**
     * Name of the question type as the server sends it, a display label such as "选择题".
     */
    private String question_type;
    private int score;
    /**
     * Daily scores, oldest first; the list stays null when the reply has no son.
     */
    private List<SonBean> son;

    public String getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(String question_type) {
        this.question_type = question_type;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<SonBean> getSon() {
        return son;
    }

    public void setSon(List<SonBean> son) {
        this.son = son;
    }

    /**
     * One point of the daily series: date_at is text such as "2024-01-31", score that day's score.
     */
    public static class SonBean {
        private String date_at;
        private int score;

        public String getDate_at() {
            return date_at;
        }

        public void setDate_at(String date_at) {
            this.date_at = date_at;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }
}
