// JSON: {"errcode":0,"errmsg":"ok"}
package com.sydedor.student.model;

/**
 * Reply of sns/auth: errcode 0 means the access token is valid for that openid.
 */
public class AuthWXModel {
    private int errcode;
    private String errmsg;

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

    public boolean isNoError() {
        return errcode == 0;
    }

    @Override
    public String toString() {
        return "AuthWXModel{" + "errcode=" + errcode + ", errmsg='" + errmsg + '\'' + '}';
    }
}
