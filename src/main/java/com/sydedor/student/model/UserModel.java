// JSON: {"student_id":1,"uuid":"","phone":"13800000000","name":"","sex":"1","city_id":"101","school_id":1,"grade_id":1,"class":"","address":"","telephone":"","parent_name":"","relation":"","photo":"","growth":0,"days":1,"billing_status":0}
package com.sydedor.student.model;

import com.google.gson.annotations.SerializedName;

/**
 * Student profile. uuid is the WeChat openid bound to the account (empty for phone-only
 * users), city_id is a district id as text ("0" when unset), sex is "1" male or "2" female,
 * billing_status 1 means recharge is switched off.
 */
public class UserModel {
    /**
     * The student's server id.
     */
    private int student_id;
    /**
     * Empty text rather than null for phone-only accounts, so test it with TextUtils.isEmpty,
     * which covers both cases.
     */
    private String uuid;
    private String phone;
    private String name;
    /**
     * Held as text, so compare with "1".equals(sex) and not ==; WXUser and TeacherModel hold sex
     * as an int.
     */
    private String sex;
    /**
     * A number carried as text; parse it before matching SchoolModel.getCity_id, and read "0" as
     * no district chosen.
     */
    private String city_id;
    private int school_id;
    private int grade_id;
    /**
     * "class" is a Java keyword, so Gson maps that JSON key onto classX; keep the annotation when
     * renaming the field.
     */
    @SerializedName("class")
    private String classX;
    private String address;
    private String telephone;
    private String parent_name;
    private String relation;
    /**
     * Picture text from the server; the sample shows it empty when the student has none.
     */
    private String photo;
    private int growth;
    /**
     * growth and days are counters supplied by the server; the sample has 0 and 1, and nothing
     * here changes them.
     */
    private int days;
    /**
     * Compare with 1 to decide whether recharge screens may be shown.
     */
    private int billing_status;

    public int getStudent_id() {
        return student_id;
    }

    public void setStudent_id(int student_id) {
        this.student_id = student_id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public int getSchool_id() {
        return school_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    public int getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(int grade_id) {
        this.grade_id = grade_id;
    }

    public String getClassX() {
        return classX;
    }

    public void setClassX(String classX) {
        this.classX = classX;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getParent_name() {
        return parent_name;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getGrowth() {
        return growth;
    }

    public void setGrowth(int growth) {
        this.growth = growth;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getBilling_status() {
        return billing_status;
    }

    public void setBilling_status(int billing_status) {
        this.billing_status = billing_status;
    }
}
