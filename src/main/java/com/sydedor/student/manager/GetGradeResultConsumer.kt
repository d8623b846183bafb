/*
 * Routes a BaseEntry holding a list of GradeModel. Code 200 sends entry.data to onResult, and any
 * other code sends entry.msg to onFailure. A null entry throws at the !! check.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.BaseEntry
import com.sydedor.student.model.GradeModel
import com.sydedor.student.net.callback.OnNetCallBack

import io.reactivex.functions.Consumer

class GetGradeResultConsumer(private val mListener: OnNetCallBack<List<GradeModel>>) : Consumer<BaseEntry<List<GradeModel>>> {
    @Throws(Exception::class)
    override fun accept(entry: BaseEntry<List<GradeModel>>?) {
        if (entry!!.code == 200) {
            mListener.onResult(entry.data)
        } else {
            mListener.onFailure(entry.msg)
        }
    }
}
