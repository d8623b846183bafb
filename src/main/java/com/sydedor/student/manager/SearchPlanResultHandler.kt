/*
 * Unwraps a plan search response: code 200 passes only entry.data, the plan list, to onResult, and
 * any other code sends entry.msg to onFailure.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.BaseEntry
import com.sydedor.student.model.PlanModel
import com.sydedor.student.net.callback.OnNetCallBack

import io.reactivex.functions.Consumer

internal class SearchPlanResultHandler(
    private val listener: OnNetCallBack<List<PlanModel>>
) : Consumer<BaseEntry<List<PlanModel>>> {
    override fun accept(entry: BaseEntry<List<PlanModel>>) {
        if (entry.code == 200) listener.onResult(entry.data)
        else listener.onFailure(entry.msg)
    }
}
