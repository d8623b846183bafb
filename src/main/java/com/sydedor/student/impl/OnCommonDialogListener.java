/*
 * Two callbacks for a dialog: cancelled, or result given.
 */
package com.sydedor.student.impl;

public interface OnCommonDialogListener {

    void onCancel();

    void onResult();
}
