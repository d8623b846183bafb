/*
 * Callback that hands a dialog's result of type T back.
 */
package com.sydedor.student.impl;

public interface IDialogResultListener<T> {

    void onDataResult(T result);
}
