package com.sydedor.student.manager

import com.sydedor.student.net.callback.OnNetCallBack
import com.sydedor.student.net.exception.ExceptionHandle
import io.reactivex.functions.Function

internal class PlanUploadErrorMapper(private val mListener: OnNetCallBack<*>) : Function<Throwable, Nothing?> {

    /**
     * Reports the handled error to the listener; returning null is needed because Nothing? has no
     * other value.
     */
    override fun apply(throwable: Throwable): Nothing? {
        mListener.onFailure(ExceptionHandle.handleException(throwable))
        return null
    }
}
