/*
 * Wraps each dialog-building callback in a BaseDialogFragment and shows it on the given
 * FragmentManager. Every method creates the fragment through newInstance with a cancelable flag
 * and an optional cancel listener, then shows it under one shared tag. Only showProgress and
 * showBottomDialog return the fragment, which gives callers a handle to it. The shared mTheme is
 * read by the callbacks when they build their dialogs, so changing it affects every dialog created
 * afterwards.
 */
package com.sydedor.student.ui.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import cn.jpush.im.android.api.model.Conversation

import com.sydedor.student.R
import com.sydedor.student.impl.IDialogResultListener
import com.sydedor.student.impl.OnCommonDialogListener
import com.sydedor.student.impl.OnDialogCancelListener
import com.sydedor.student.impl.OnItemDialogActionListener

object DialogFragmentHelper {

    private val TAG = DialogFragmentHelper::class.java.simpleName

    // Dialog 主题
    var mTheme = R.style.Base_AlertDialog

    /**
     * Every show call below reuses this tag, so the tag alone does not tell which kind of dialog a
     * fragment holds.
     */
    private val mProgressTag = "$TAG:progress"

    /**
     * 显示loading Dialog
     */
    @JvmOverloads
    fun showProgress(fragmentManager: FragmentManager?, message: String?, cancelAble: Boolean = true, cancelListener: OnDialogCancelListener? = null): BaseDialogFragment? {
        val dialog = BaseDialogFragment.newInstance(ProgressDialogCallback(message), cancelAble, cancelListener)
        // newInstance has a nullable result; when it is null nothing is shown and null is
        // returned, whereas a null fragmentManager throws at the !! instead.
        dialog?.show(fragmentManager!!, mProgressTag)
        return dialog
    }

    /**
     * 显示确认dialog
     */
    @JvmOverloads
    fun showTips(fragmentManager: FragmentManager?, message: String?, cancelAble: Boolean = true, cancelListener: OnDialogCancelListener? = null) {
        val dialog = BaseDialogFragment.newInstance(TipsDialogCallback(message), cancelAble, cancelListener)
        dialog?.show(fragmentManager!!, mProgressTag)
    }

    /**
     *  显示自定义dialog
     */
    fun showCustomDialog(fragmentManager: FragmentManager?, position: Int, mConversation: Conversation, mListener: OnItemDialogActionListener, cancelAble: Boolean, cancelListener: OnDialogCancelListener?) {
        // cancelListener is passed both to the callback, which calls it after either item click,
        // and to the fragment itself.
        val dialog = BaseDialogFragment.newInstance(CustomDialogCallback(mListener, position, mConversation, cancelListener), cancelAble, cancelListener)
        dialog?.show(fragmentManager!!, mProgressTag)
    }

    /**
     * 初始化检查版本提示框
     */
    fun checkVersionDialog(fragmentManager: FragmentManager?, title: String, code: Int, content: String, mListener: UpdateDialog.OnUpdateClickListener) {

        // The update, logout and common dialogs are always cancelable and carry no cancel
        // listener.
        val dialog = BaseDialogFragment.newInstance(CheckVersionDialogCallback(code, title, content, mListener), true,null)
        dialog?.show(fragmentManager!!, mProgressTag)
    }

    fun loginOutDialog(fragmentManager: FragmentManager?, title: String, content: String, mListener: OnCommonDialogListener) {
        val dialog = BaseDialogFragment.newInstance(LoginOutDialogCallback(title, content, mListener), true, null)
        dialog?.show(fragmentManager!!, mProgressTag)
    }

    /**
     * 初始化通用 dialog
     */
    fun commonDialog(fragmentManager: FragmentManager?, title: String, content: String, mListener: OnCommonDialogListener) {
        val dialog = BaseDialogFragment.newInstance(CommonDialogCallback(title, content, mListener), true, null)
        dialog?.show(fragmentManager!!, mProgressTag)
    }

    /**
     * 初始化 BottomDialog camera or album
     */
    fun showBottomDialog(fragmentManager: FragmentManager?, resultListener: IDialogResultListener<Int>, cancelAble: Boolean): DialogFragment? {
        val dialog = BaseDialogFragment.newInstance(BottomDialogCallback(resultListener), cancelAble,null)
        dialog?.show(fragmentManager!!, mProgressTag)
        return dialog
    }
}
