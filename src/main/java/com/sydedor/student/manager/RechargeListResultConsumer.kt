/*
 * Routes a RechargeResultModel to the listener by its status code: 200 hands over the whole model,
 * and any other code reports its message instead.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.RechargeResultModel
import com.sydedor.student.net.callback.OnNetCallBack

import io.reactivex.functions.Consumer

class RechargeListResultConsumer(private val mListener: OnNetCallBack<RechargeResultModel>) : Consumer<RechargeResultModel> {

    @Throws(Exception::class)
    override fun accept(rechargeResultModel: RechargeResultModel?) {
        // A null model throws here; code 500, for example, goes to onFailure.
        if (rechargeResultModel!!.code == 200) {
            mListener.onResult(rechargeResultModel)
        } else {
            mListener.onFailure(rechargeResultModel.message)
        }
    }

}
