// JSON: {"id":1,"img":"http://host/static/b.png","title":"","content":"<p>HTML</p>"}
package com.sydedor.student.model;

/**
 * A banner of the recharge page: img is the picture's URL, title may be empty as in the sample,
 * and content is HTML markup rather than plain text, so it has to be rendered as HTML to read as
 * intended.
 */
public class RechargeBannerModel {
    private int id;
    private String img;
    private String title;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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
