/*
 * Forwards a recharge model's responseData to onResult without checking any status code; a null
 * model triggers no callback.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.RechargeModel
import com.sydedor.student.net.callback.OnNetCallBack

import io.reactivex.functions.Consumer

internal class WeChatPayResultHandler(
    private val listener: OnNetCallBack<RechargeModel.ResponseDataBean>
) : Consumer<RechargeModel> {
    override fun accept(model: RechargeModel?) {
        model?.let { listener.onResult(it.responseData) }
    }
}
