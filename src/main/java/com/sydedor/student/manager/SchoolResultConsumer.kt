/*
 * Unwraps a BaseEntry of SchoolModel items: code 200 passes only the data list to the listener,
 * and any other code passes the entry's msg to onFailure.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.BaseEntry
import com.sydedor.student.model.SchoolModel
import com.sydedor.student.net.callback.OnNetCallBack

import io.reactivex.functions.Consumer

class SchoolResultConsumer(private val mListener: OnNetCallBack<List<SchoolModel>>) : Consumer<BaseEntry<List<SchoolModel>>> {

    @Throws(Exception::class)
    override fun accept(baseEntry: BaseEntry<List<SchoolModel>>?) {
        // Expects a non-null entry; code 401, for example, reaches onFailure with msg.
        if (baseEntry!!.code == 200) {
            mListener.onResult(baseEntry.data)
        } else {
            mListener.onFailure(baseEntry.msg)
        }
    }

}
