// JSON: {"id":1,"title":"Article","content":"<p>HTML</p>"}
package com.sydedor.student.model;

/**
 * One help article with its body; content holds HTML markup, as in the sample, so it must be
 * rendered as HTML rather than shown as plain text.
 */
public class HelpDetailModel {
    private int id;
    private String title;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
}
