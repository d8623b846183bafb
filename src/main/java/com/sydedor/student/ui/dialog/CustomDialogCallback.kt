/*
 * Builds an AlertDialog from the chat layout that offers two actions on one conversation. Each
 * action reports the list position, an action index and the conversation to the item listener. The
 * first entry reports action 0 and the delete entry reports action 1, and after either one the
 * optional cancel listener is notified.
 */
package com.sydedor.student.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import cn.jpush.im.android.api.model.Conversation

import com.sydedor.student.R
import com.sydedor.student.impl.OnCallDialog
import com.sydedor.student.impl.OnDialogCancelListener
import com.sydedor.student.impl.OnItemDialogActionListener

class CustomDialogCallback(private val mListener: OnItemDialogActionListener, private val position: Int, private val mConversation: Conversation, private val cancelListener: OnDialogCancelListener?) : OnCallDialog {

    override fun getDialog(context: Context?): Dialog {
        // The layout is inflated with the application context rather than the themed dialog
        // context, so theme attributes in the layout resolve against the application theme, not
        // mTheme.
        val view = LayoutInflater.from(context?.applicationContext).inflate(R.layout.dialog_chat_layout, null)
        //注册dialog主题

        val builder = AlertDialog.Builder(context!!, DialogFragmentHelper.mTheme)
        //关联布局
        builder.setView(view)

        //找TextView控件
        val deleteView = view.findViewById<TextView>(R.id.txt_dialog_delete)
        val topView = view.findViewById<TextView>(R.id.txt_dialog_first)

        topView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mListener.onItemDialogClick(position, 0, mConversation)
                // Neither click handler dismisses the dialog directly.
                cancelListener?.onCancel()
            }
        })

        deleteView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mListener.onItemDialogClick(position, 1, mConversation)
                cancelListener?.onCancel()
            }
        })

        //创建对话框
        return builder.create()
    }

}
