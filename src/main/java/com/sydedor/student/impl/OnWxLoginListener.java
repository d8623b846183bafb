/*
 * Gives the WXUser on WeChat login success, else an error message.
 */
package com.sydedor.student.impl;

import com.sydedor.student.model.WXUser;

public interface OnWxLoginListener {

    void onWXSuccess(WXUser user);

    void onWXFailed(String msg);
}
