/*
 * Passes a plan-upload response to the listener. Code 200 hands over the whole entry rather than
 * its data, and any other code hands over msg as a failure.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.BaseEntry
import com.sydedor.student.net.callback.OnNetCallBack
import io.reactivex.functions.Consumer

internal class PlanUploadResponseConsumer(private val mListener: OnNetCallBack<Any>) : Consumer<BaseEntry<Any>> {

    override fun accept(entry: BaseEntry<Any>) {
        if (entry.code == 200) {
            mListener.onResult(entry)
        } else {
            mListener.onFailure(entry.msg)
        }
    }
}
