/*
 * Single-method callback signalling a cancel, carrying no data.
 */
package com.sydedor.student.impl;

public interface OnDialogCancelListener {

    void onCancel();
}
