/*
 * Reports a study-ability suggestion to the listener. The model is not wrapped in a BaseEntry, so
 * on code 200 the AbilitySuggestModel itself goes to onResult, and any other code sends its
 * message to onFailure.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.AbilitySuggestModel
import com.sydedor.student.net.callback.OnNetCallBack
import io.reactivex.functions.Consumer

internal class StudyAbilitySuggestConsumer(private val mListener: OnNetCallBack<AbilitySuggestModel>) : Consumer<AbilitySuggestModel> {

    override fun accept(it: AbilitySuggestModel) {
        if (it.code == 200) {
            mListener.onResult(it)
        } else {
            mListener.onFailure(it.message)
        }
    }
}
