// JSON: {"openid":"","nickname":"","sex":1,"headimgurl":"","unionid":""} or {"errcode":40001,"errmsg":"invalid credential"}
package com.sydedor.student.model;

/**
 * WeChat user from sns/userinfo. token is set by the app (the access token the user came
 * with) and is not part of the reply.
 */
public class WXUser {
    /**
     * Identifies the user to the app's WeChat account; UserModel.uuid holds this same value once
     * the account is bound.
     */
    private String openid;
    private String nickname;
    /**
     * An int as WeChat sends it; UserModel keeps "1" or "2" as text, so convert with
     * String.valueOf when copying it over.
     */
    private int sex;
    private String headimgurl;
    private String unionid;
    /**
     * Not in the reply, so it stays null after parsing until setToken is called.
     */
    private String token;
    /**
     * Stays 0 when the reply is a user, because Gson leaves a missing int at 0; an error reply
     * sets it, such as 40001.
     */
    private int errcode;
    private String errmsg;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    /**
     * True for a user reply, false for an error reply; check it before reading openid, which is
     * null in an error reply.
     */
    public boolean isNoError() {
        return errcode == 0;
    }

    @Override
    public String toString() {
        // token is left out of the text, so logging this object does not print the access token.
        return "WXUser{" + "openid='" + openid + '\'' + ", nickname='" + nickname + '\'' + ", sex=" + sex
                + ", headimgurl='" + headimgurl + '\'' + ", unionid='" + unionid + '\'' + ", errcode=" + errcode
                + ", errmsg='" + errmsg + '\'' + '}';
    }
}
