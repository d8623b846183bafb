/*
 * Holds a teacher subject and a login status, with accessors and a field-by-field toString.
 */
package com.sydedor.student.model;

public class JGAddressModel {
    /**
     * Returns an empty string instead of null when no subject is set, so callers need no null
     * check.
     */
    public String getTEACHER_SUBJECT() {
        return TEACHER_SUBJECT == null ? "" : TEACHER_SUBJECT;
    }

    public void setTEACHER_SUBJECT(String TEACHER_SUBJECT) {
        this.TEACHER_SUBJECT = TEACHER_SUBJECT;
    }

    public int getLOGIN_STATUS() {
        return LOGIN_STATUS;
    }

    public void setLOGIN_STATUS(int LOGIN_STATUS) {
        this.LOGIN_STATUS = LOGIN_STATUS;
    }

    private String TEACHER_SUBJECT;
    private int LOGIN_STATUS;

    @Override
    public String toString() {
        return "JGAddressModel{" +
                "TEACHER_SUBJECT='" + TEACHER_SUBJECT + '\'' +
                ", LOGIN_STATUS=" + LOGIN_STATUS +
                '}';
    }
}
