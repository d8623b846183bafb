/*
 * Routes a HomeworkModifyModel to the listener by its status code: 200 hands over the whole model,
 * and any other code reports the model's message.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.HomeworkModifyModel
import com.sydedor.student.net.callback.OnNetCallBack

import io.reactivex.functions.Consumer

class HomeworkModifyResultConsumer(private val mListener: OnNetCallBack<HomeworkModifyModel>) : Consumer<HomeworkModifyModel> {

    @Throws(Exception::class)
    override fun accept(model: HomeworkModifyModel?) {
        // A null model throws here; a code such as 404 goes to onFailure.
        if (model!!.code == 200) {
            mListener.onResult(model)
        } else {
            mListener.onFailure(model.message)
        }
    }

}
