/*
 * Unwraps a BaseEntry holding ModifyDetailServerModel items: code 200 passes only its data list to
 * the listener, and any other code passes the entry's msg to onFailure.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.BaseEntry
import com.sydedor.student.model.ModifyDetailServerModel
import com.sydedor.student.net.callback.OnNetCallBack

import io.reactivex.functions.Consumer

class HomeworkTagResultConsumer(private val mListener: OnNetCallBack<List<ModifyDetailServerModel>>) : Consumer<BaseEntry<List<ModifyDetailServerModel>>> {

    @Throws(Exception::class)
    override fun accept(baseEntry: BaseEntry<List<ModifyDetailServerModel>>?) {
        // Expects a non-null entry; with code 200 the list is passed on unchecked, even if empty.
        if (baseEntry!!.code == 200) {
            mListener.onResult(baseEntry.data)
        } else {
            mListener.onFailure(baseEntry.msg)
        }
    }

}
