// JSON: {"id":1,"name":"School","city_id":101}
package com.sydedor.student.model;

import java.io.Serializable;

/**
 * A school of one district (city_id is the district id).
 */
public class SchoolModel implements Serializable {
    /**
     * The class is Serializable, so any field added to it must be serializable too; id is the
     * school's server id.
     */
    private int id;
    private String name;
    /**
     * Same district id as UserModel.city_id, but an int here while UserModel holds it as text, so
     * parse that one before comparing.
     */
    private int city_id;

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

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }
}
