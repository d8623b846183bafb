/*
 * Forwards a mistake list response to the listener. Code 200 sends the data list to onResult, and
 * any other code sends the entry's msg to onFailure, so exactly one callback runs.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.BaseEntry
import com.sydedor.student.model.MistakeListModel
import com.sydedor.student.net.callback.OnNetCallBack
import io.reactivex.functions.Consumer

internal class MistakeListResponseConsumer(private val mListener: OnNetCallBack<List<MistakeListModel>>) : Consumer<BaseEntry<List<MistakeListModel>>> {

    override fun accept(it: BaseEntry<List<MistakeListModel>>) {
        if (it.code == 200) {
            mListener.onResult(it.data)
        } else {
            mListener.onFailure(it.msg)
        }
    }
}
