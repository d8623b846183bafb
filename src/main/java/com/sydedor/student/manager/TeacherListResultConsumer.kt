/*
 * Unwraps a BaseEntry of TeacherModel items: code 200 passes only the data list to the listener,
 * and any other code passes the entry's msg to onFailure.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.BaseEntry
import com.sydedor.student.model.TeacherModel
import com.sydedor.student.net.callback.OnNetCallBack

import io.reactivex.functions.Consumer

class TeacherListResultConsumer(private val mListener: OnNetCallBack<List<TeacherModel>>) : Consumer<BaseEntry<List<TeacherModel>>> {

    @Throws(Exception::class)
    override fun accept(baseEntry: BaseEntry<List<TeacherModel>>?) {
        // Expects a non-null entry; an empty list under code 200 still counts as a result.
        if (baseEntry!!.code == 200) {
            mListener.onResult(baseEntry.data)
        } else {
            mListener.onFailure(baseEntry.msg)
        }
    }

}
