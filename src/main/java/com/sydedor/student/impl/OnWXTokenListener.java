package com.sydedor.student.impl;

/**
 * The answer of a request to the WeChat open API.
 */
public interface OnWXTokenListener<T> {

    void onWeChatSuccess(T result);

    void onWeChatFailed(String errmsg);
}
