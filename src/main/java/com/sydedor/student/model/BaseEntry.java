// JSON: {"code":200,"msg":"ok","data":<T>}
package com.sydedor.student.model;

/**
 * Envelope of most app-server replies: code 200 means success, and data then holds the
 * payload. Phone login answers 401 for a wrong verification code.
 */
public class BaseEntry<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
