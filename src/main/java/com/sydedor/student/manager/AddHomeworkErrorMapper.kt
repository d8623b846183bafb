package com.sydedor.student.manager

import com.sydedor.student.net.callback.OnNetCallBack
import com.sydedor.student.net.exception.ExceptionHandle
import io.reactivex.functions.Function

internal class AddHomeworkErrorMapper(private val mListener: OnNetCallBack<*>) : Function<Throwable, Nothing?> {

    /**
     * Reports the handled error to the listener and returns null, the only Nothing? value.
     */
    override fun apply(it: Throwable): Nothing? {
        mListener.onFailure(ExceptionHandle.handleException(it))
        return null
    }
}
