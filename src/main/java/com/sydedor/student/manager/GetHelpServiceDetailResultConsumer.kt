/*
 * Routes a BaseEntry holding one HelpDetailModel. Code 200 sends entry.data to onResult, and any
 * other code, such as 404, sends entry.msg to onFailure. A null entry throws at !!.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.BaseEntry
import com.sydedor.student.model.HelpDetailModel
import com.sydedor.student.net.callback.OnNetCallBack

import io.reactivex.functions.Consumer

class GetHelpServiceDetailResultConsumer(private val mListener: OnNetCallBack<HelpDetailModel>) : Consumer<BaseEntry<HelpDetailModel>> {
    @Throws(Exception::class)
    override fun accept(entry: BaseEntry<HelpDetailModel>?) {
        if (entry!!.code == 200) {
            mListener.onResult(entry.data)
        } else {
            mListener.onFailure(entry.msg)
        }
    }
}
