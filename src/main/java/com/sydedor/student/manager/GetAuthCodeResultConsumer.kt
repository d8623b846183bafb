/*
 * Routes a BaseEntry response. Code 200 passes the whole entry, not entry.data, to onResult. Other
 * codes send entry.msg to onFailure, and a null entry throws at !!.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.BaseEntry
import com.sydedor.student.net.callback.OnNetCallBack

import io.reactivex.functions.Consumer

class GetAuthCodeResultConsumer(private val mListener: OnNetCallBack<Any>) : Consumer<BaseEntry<Any>> {
    @Throws(Exception::class)
    override fun accept(entry: BaseEntry<Any>?) {
        if (entry!!.code == 200) {
            mListener.onResult(entry)
        } else {
            mListener.onFailure(entry.msg)
        }
    }
}
