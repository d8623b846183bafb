/*
 * Forwards each RechargeModel emission to mListener.onResult. A null model is dropped without
 * calling either callback, so the listener hears nothing in that case.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.RechargeModel
import com.sydedor.student.net.callback.OnNetCallBack

import io.reactivex.functions.Consumer

class AliPayResultConsumer(private val mListener: OnNetCallBack<RechargeModel>) : Consumer<RechargeModel> {
    @Throws(Exception::class)
    override fun accept(model: RechargeModel?) {
        if (model != null) {
            mListener.onResult(model)
        }
    }
}
