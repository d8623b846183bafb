/*
 * Routes a study ability summary response to the listener: code 200 passes the whole model to
 * onResult, and any other code sends model.message to onFailure.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.StudyAbilitySummaryModel
import com.sydedor.student.net.callback.OnNetCallBack

import io.reactivex.functions.Consumer

internal class RequestStudyAbilitySummaryResultHandler(
    private val listener: OnNetCallBack<StudyAbilitySummaryModel>
) : Consumer<StudyAbilitySummaryModel> {
    override fun accept(model: StudyAbilitySummaryModel) {
        if (model.code==200) listener.onResult(model)
        else listener.onFailure(model.message)
    }
}
