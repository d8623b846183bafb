/*
 * Routes a BaseEntry response. Code 200 sends entry.data to onResult, and any other code, such as
 * 500, sends entry.msg to onFailure. A null entry throws at the !! check.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.BaseEntry
import com.sydedor.student.model.VersionModel
import com.sydedor.student.net.callback.OnNetCallBack

import io.reactivex.functions.Consumer

class CheckVersionResultConsumer(private val mListener: OnNetCallBack<VersionModel>) :
    Consumer<BaseEntry<VersionModel>> {
    @Throws(Exception::class)
    override fun accept(entry: BaseEntry<VersionModel>?) {
        if (entry!!.code == 200) {
            mListener.onResult(entry.data)
        } else {
            mListener.onFailure(entry.msg)
        }
    }
}
