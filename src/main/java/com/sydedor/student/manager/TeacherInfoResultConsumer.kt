/*
 * Unwraps a BaseEntry holding one TeacherModel: code 200 gives the listener just that data, and
 * any other code gives onFailure the entry's msg.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.BaseEntry
import com.sydedor.student.model.TeacherModel
import com.sydedor.student.net.callback.OnNetCallBack

import io.reactivex.functions.Consumer

class TeacherInfoResultConsumer(private val mListener: OnNetCallBack<TeacherModel>) : Consumer<BaseEntry<TeacherModel>> {

    @Throws(Exception::class)
    override fun accept(baseEntry: BaseEntry<TeacherModel>?) {
        // Expects a non-null entry; code 403, for example, reaches onFailure with msg.
        if (baseEntry!!.code == 200) {
            mListener.onResult(baseEntry.data)
        } else {
            mListener.onFailure(baseEntry.msg)
        }
    }

}
