/*
 * Builds a plain message AlertDialog with the shared theme and no buttons set, and returns it
 * without showing it, so the caller must display it.
 */
package com.sydedor.student.ui.dialog

import android.app.Dialog
import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.sydedor.student.impl.OnCallDialog

/**
 * 提示Dialog Callback
 */
class TipsDialogCallback(private val message: String?) : OnCallDialog {
    override fun getDialog(context: Context?): Dialog {
        val builder = AlertDialog.Builder(context!!, DialogFragmentHelper.mTheme)
        builder.setMessage(message)
        return builder.create()
    }
}
