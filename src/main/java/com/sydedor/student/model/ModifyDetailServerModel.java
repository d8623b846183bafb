// JSON: {"id":1,"pid":7,"type":5,"x":0.25,"y":0.5,"content":"","knowledge":"","question_type":"","score":0}
package com.sydedor.student.model;

/**
 * A teacher's mark on a photo (pid = photo id). type: 1 right, 2 text, 3 voice, 4 photo,
 * 5 wrong. x and y are fractions (0 to 1) of the photo's width and height. content is the
 * text of a text mark or the file URL of a voice or photo mark.
 */
public class ModifyDetailServerModel {
    private int id;
    private int pid;
    private int type;
    private double x;
    private double y;
    private String content;
    private String knowledge;
    private String question_type;
    private int score;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
    }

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
}
