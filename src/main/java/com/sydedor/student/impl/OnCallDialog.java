package com.sydedor.student.impl;

import android.app.Dialog;
import android.content.Context;

/**
 * Builds the dialog that a BaseDialogFragment shows.
 */
public interface OnCallDialog {

    Dialog getDialog(Context context);
}
