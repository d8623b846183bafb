package com.sydedor.student.impl;

/**
 * The end of an upload to, or a download from, the object store.
 */
public interface OnOssResultListener {

    void onResultSuccess();

    void onResultFailed();
}
