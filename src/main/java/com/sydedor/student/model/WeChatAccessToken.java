// JSON: {"access_token":"","expires_in":7200,"refresh_token":"","openid":"","scope":"snsapi_userinfo","unionid":""} or {"errcode":40029,"errmsg":"invalid code"}
package com.sydedor.student.model;

import com.google.gson.Gson;

/**
 * Reply of sns/oauth2/access_token and sns/oauth2/refresh_token.
 */
public class WeChatAccessToken extends AccessToken {
    private String refresh_token;
    private String scope;
    private int errcode;
    private String errmsg;

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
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
     * True when the reply carries no errcode (or errcode 0).
     */
    public boolean isNoError() {
        return errcode == 0;
    }

    /**
     * AccessToken.saveToken stores this text and getWXToken drops its first 15 characters before
     * parsing the rest as JSON, so the prefix is followed by the JSON of every field, refresh_token
     * included.
     */
    @Override
    public String toString() {
        return "BaseAccessToken" + new Gson().toJson(this);
    }
}
