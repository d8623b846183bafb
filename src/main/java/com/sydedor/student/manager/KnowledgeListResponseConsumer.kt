/*
 * Delivers a knowledge-point list response to the listener. Code 200 sends the entry's data list
 * to onResult, and any other code sends msg to onFailure, so exactly one callback runs per entry.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.BaseEntry
import com.sydedor.student.model.KnowledgePointModel
import com.sydedor.student.net.callback.OnNetCallBack
import io.reactivex.functions.Consumer

internal class KnowledgeListResponseConsumer(private val mListener: OnNetCallBack<List<KnowledgePointModel>>) : Consumer<BaseEntry<List<KnowledgePointModel>>> {

    override fun accept(it: BaseEntry<List<KnowledgePointModel>>) {
        if (it.code == 200) {
            mListener.onResult(it.data)
        } else {
            mListener.onFailure(it.msg)
        }
    }
}
