/*
 * Creates a CommonDialog with the given title and content, and relays its cancel and result
 * callbacks to the stored listener through an anonymous adapter. The returned dialog is not shown
 * here.
 */
package com.sydedor.student.ui.dialog

import android.app.Dialog
import android.content.Context

import com.sydedor.student.impl.OnCallDialog
import com.sydedor.student.impl.OnCommonDialogListener

/**
 * 通用 Dialog Callback
 */
class CommonDialogCallback(private val title: String, private val content: String, private val mListener: OnCommonDialogListener) : OnCallDialog {
    override fun getDialog(context: Context?): Dialog {
        val dialog = CommonDialog(context!!)
        dialog.setTitle(title)
        dialog.setContent(content)
        dialog.setOnCommonClickListener(object : OnCommonDialogListener {

            override fun onCancel() {
                mListener.onCancel()
            }


            override fun onResult() {
                mListener.onResult()

            }
        })
        return dialog
    }
}
