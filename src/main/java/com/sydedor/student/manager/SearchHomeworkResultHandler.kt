/*
 * Unwraps a homework search response: code 200 hands only entry.data, the homework list, to
 * onResult, while any other code sends entry.msg to onFailure.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.BaseEntry
import com.sydedor.student.model.HomeworkListModel
import com.sydedor.student.net.callback.OnNetCallBack

import io.reactivex.functions.Consumer

internal class SearchHomeworkResultHandler(
    private val listener: OnNetCallBack<List<HomeworkListModel>>
) : Consumer<BaseEntry<List<HomeworkListModel>>> {
    override fun accept(entry: BaseEntry<List<HomeworkListModel>>) {
        if (entry.code == 200) listener.onResult(entry.data)
        else listener.onFailure(entry.msg)
    }
}
