/*
 * Handles a login response in one of three ways. Code 200 gives the UserModel data to onResult,
 * 401 shows a short toast from a string resource, and every other code passes msg to onFailure.
 */
package com.sydedor.student.manager

import android.content.Context
import com.sydedor.student.R
import com.sydedor.student.model.BaseEntry
import com.sydedor.student.model.UserModel
import com.sydedor.student.net.callback.OnNetCallBack
import com.sydedor.student.util.ToastUtil
import io.reactivex.functions.Consumer

internal class LoginResponseConsumer(private val mListener: OnNetCallBack<UserModel>, private val context: Context) : Consumer<BaseEntry<UserModel>> {

    override fun accept(entry: BaseEntry<UserModel>) {
        if (entry.code == 200) {
            mListener.onResult(entry.data)
        } else if (entry.code == 401) {
            ToastUtil.getInstance().shortToast(context, context.resources.getString(R.string.text_code_error))
        } else {
            mListener.onFailure(entry.msg)
        }
    }
}
