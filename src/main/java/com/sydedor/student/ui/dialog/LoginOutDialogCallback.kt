/*
 * Reuses UpdateDialog, built without a code argument, as a logout confirmation. It maps the update
 * click to onResult and the cancel click to onCancel on the common listener. The dialog is
 * returned without being shown, so the caller must display it.
 */
package com.sydedor.student.ui.dialog

import android.app.Dialog
import android.content.Context

import com.sydedor.student.impl.OnCallDialog
import com.sydedor.student.impl.OnCommonDialogListener

@Suppress("DEPRECATION")
/**
 * Dialog 退出登录
 */
class LoginOutDialogCallback( private val title: String, private val content: String, private val mListener: OnCommonDialogListener) : OnCallDialog {
    override fun getDialog(context: Context?): Dialog {
        val dialog = UpdateDialog(context!!)
        dialog.setTitle(title)
        dialog.setContent(content)
        dialog.setOnUpdateClickListener(object : UpdateDialog.OnUpdateClickListener {
            override fun onUpdateClick() {
                mListener.onResult()

            }

            override fun onUpdateCancel() {
                mListener.onCancel()
            }
        })
        return dialog
    }

}
