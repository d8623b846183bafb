/*
 * Reports a study-ability result to the listener. The model is not wrapped in a BaseEntry, so on
 * code 200 the StudyAbilityStudent itself goes to onResult, and any other code sends its message
 * field to onFailure.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.StudyAbilityStudent
import com.sydedor.student.net.callback.OnNetCallBack
import io.reactivex.functions.Consumer

internal class StudyAbilityListConsumer(private val mListener: OnNetCallBack<StudyAbilityStudent>) : Consumer<StudyAbilityStudent> {

    override fun accept(it: StudyAbilityStudent) {
        if (it.code == 200) {
            mListener.onResult(it)
        } else {
            mListener.onFailure(it.message)
        }
    }
}
