/*
 * Forwards a mark-calendar list response to the listener. Code 200 sends the data list to
 * onResult, and any other code sends the entry's msg to onFailure, so exactly one callback runs.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.BaseEntry
import com.sydedor.student.model.MarkCalendarModel
import com.sydedor.student.net.callback.OnNetCallBack
import io.reactivex.functions.Consumer

internal class MistakeDaysResponseConsumer(private val mListener: OnNetCallBack<List<MarkCalendarModel>>) : Consumer<BaseEntry<List<MarkCalendarModel>>> {

    override fun accept(it: BaseEntry<List<MarkCalendarModel>>) {
        if (it.code == 200) {
            mListener.onResult(it.data)
        } else {
            mListener.onFailure(it.msg)
        }
    }
}
