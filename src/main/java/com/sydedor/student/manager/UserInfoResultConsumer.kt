/*
 * Unwraps a BaseEntry holding one UserModel: code 200 gives the listener just that data, and any
 * other code gives onFailure the entry's msg.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.BaseEntry
import com.sydedor.student.model.UserModel
import com.sydedor.student.net.callback.OnNetCallBack

import io.reactivex.functions.Consumer

class UserInfoResultConsumer(private val mListener: OnNetCallBack<UserModel>) : Consumer<BaseEntry<UserModel>> {

    @Throws(Exception::class)
    override fun accept(baseEntry: BaseEntry<UserModel>?) {
        // Expects a non-null entry; code 500, for example, reaches onFailure with msg.
        if (baseEntry!!.code == 200) {
            mListener.onResult(baseEntry.data)
        } else {
            mListener.onFailure(baseEntry.msg)
        }
    }

}
