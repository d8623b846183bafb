// JSON: {"id":1,"teacher_id":1,"name":"Name","subject":"数学","photo":"http://host/static/t.png","sex":1}
package com.sydedor.student.model;

/**
 * A teacher; id and teacher_id carry the same value. sex 1 is male.
 */
public class TeacherModel {
    private int id;
    private int teacher_id;
    private String name;
    /**
     * A display label such as "数学", not an id.
     */
    private String subject;
    /**
     * Absolute URL of the teacher's picture.
     */
    private String photo;
    /**
     * An int here, 1 for male, while UserModel keeps sex as text ("1" or "2"), so convert one side
     * before comparing them.
     */
    private int sex;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(int teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
