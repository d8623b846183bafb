// JSON: {"knowledge":"函数","score":75,"son":[{"knowledge":"一次函数","score":80}]}
package com.sydedor.student.model;

import java.util.List;

/**
 * Scores (0 to 100) of a knowledge point and of its sub-points.
 */
public class KnowledgePointModel {
    /**
     * Name of the knowledge point; the same key names each sub-point in son.
     */
    private String knowledge;
    /**
     * Whole number from 0 to 100. In the sample the parent has 75 while its single sub-point has
     * 80, so the parent score is not derived from its children's scores.
     */
    private int score;
    /**
     * Sub-points one level deep; SonBean has no son list, so the tree stops at two levels.
     */
    private List<SonBean> son;

    public String getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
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
     * A sub-point with only a name and a score.
     */
    public static class SonBean {
        private String knowledge;
        private int score;

        public String getKnowledge() {
            return knowledge;
        }

        public void setKnowledge(String knowledge) {
            this.knowledge = knowledge;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }
}
