// JSON: {"id":1,"name":"Category","son":[{"id":1,"title":"Article"}]}
package com.sydedor.student.model;

import java.util.List;

/**
 * A help category with the titles of its articles.
 */
public class HelpModel {
    /**
     * Category id, separate from the ids of the articles listed in son.
     */
    private int id;
    private String name;
    /**
     * Article entries of this category, in reply order, with ids and titles but no bodies; null
     * when the key is missing.
     */
    private List<SonBean> son;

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

    public List<SonBean> getSon() {
        return son;
    }

    public void setSon(List<SonBean> son) {
        this.son = son;
    }

    /**
     * One article listed under the category, carrying only its id and title and no content.
     */
    public static class SonBean {
        private int id;
        private String title;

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
    }
}
