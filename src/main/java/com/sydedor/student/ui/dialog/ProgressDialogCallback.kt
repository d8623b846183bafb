/*
 * Creates a ProgressDialog with the shared theme and the given message, which may be null, and
 * returns it without showing it.
 */
package com.sydedor.student.ui.dialog

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context

import com.sydedor.student.impl.OnCallDialog

@Suppress("DEPRECATION")
/**
 * 加载中 dialog Callback
 */
class ProgressDialogCallback(private val message: String?) : OnCallDialog {
    override fun getDialog(context: Context?): Dialog {
        val dialog = ProgressDialog(context, DialogFragmentHelper.mTheme)
        dialog.setMessage(message)
        return dialog
    }
}
