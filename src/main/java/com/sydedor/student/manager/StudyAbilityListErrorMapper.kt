package com.sydedor.student.manager

import com.sydedor.student.net.callback.OnNetCallBack
import com.sydedor.student.net.exception.ExceptionHandle
import io.reactivex.functions.Function

internal class StudyAbilityListErrorMapper(private val mListener: OnNetCallBack<*>) : Function<Throwable, Nothing?> {

    override fun apply(it: Throwable): Nothing? {
        // Reports the handled error to the listener and returns null, the only Nothing? value.
        mListener.onFailure(ExceptionHandle.handleException(it))
        return null
    }
}
