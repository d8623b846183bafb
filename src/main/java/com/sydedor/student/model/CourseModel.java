// JSON: {"id":11,"grade_id":1,"name":"语文","title":"Advice title","content":"<p>HTML advice</p>","icon":"http://host/static/a.png"}
package com.sydedor.student.model;

/**
 * A subject of one grade, with its study advice (HTML) shown when planning.
 */
public class CourseModel {
    /**
     * Subject id of this entry, separate from grade_id, which names the grade it belongs to.
     */
    private int id;
    private int grade_id;
    private String name;
    /**
     * Heading of the advice that content holds.
     */
    private String title;
    /**
     * Holds HTML markup, as the sample shows, rather than plain text.
     */
    private String content;
    /**
     * Full URL of the subject's icon as the server sends it.
     */
    private String icon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(int grade_id) {
        this.grade_id = grade_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
