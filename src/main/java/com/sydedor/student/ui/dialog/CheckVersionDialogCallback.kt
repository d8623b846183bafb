/*
 * Wraps an UpdateDialog built with the given code, title and content, and passes its update and
 * cancel clicks unchanged to the supplied listener. The dialog is returned without being shown, so
 * the caller must display it.
 */
package com.sydedor.student.ui.dialog

import android.app.Dialog
import android.content.Context

import com.sydedor.student.impl.OnCallDialog

@Suppress("DEPRECATION")
class CheckVersionDialogCallback(private val code:Int,private val title: String, private val content: String, private val mListener:  UpdateDialog.OnUpdateClickListener) : OnCallDialog {
    override fun getDialog(context: Context?): Dialog {
        val dialog = UpdateDialog(context!!,code)
        dialog.setTitle(title)
        dialog.setContent(content)
        dialog.setOnUpdateClickListener(object : UpdateDialog.OnUpdateClickListener {
            override fun onUpdateClick() {
                mListener.onUpdateClick()
            }

            override fun onUpdateCancel() {
                mListener.onUpdateCancel()
            }
        })

        return dialog
    }

}
