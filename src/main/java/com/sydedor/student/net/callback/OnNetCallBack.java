package com.sydedor.student.net.callback;

/**
 * The answer of a request to the app server: onResult with the data on success, onFailure with the
 * server's or the network's message otherwise. Both run on the main thread.
 */
public interface OnNetCallBack<T> {

    void onResult(T result);

    void onFailure(String msg);
}
