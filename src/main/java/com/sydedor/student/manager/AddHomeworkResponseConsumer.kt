/*
 * Routes an add-homework response to the listener. Code 200 passes the whole BaseEntry, not just
 * its data, to onResult, and any other code passes msg to onFailure.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.BaseEntry
import com.sydedor.student.net.callback.OnNetCallBack
import io.reactivex.functions.Consumer

internal class AddHomeworkResponseConsumer(private val mListener: OnNetCallBack<Any>) : Consumer<BaseEntry<Any>> {

    override fun accept(it: BaseEntry<Any>) {
        if (it.code == 200) {
            mListener.onResult(it)
        } else {
            mListener.onFailure(it.msg)
        }
    }
}
