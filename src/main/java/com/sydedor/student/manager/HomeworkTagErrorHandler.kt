package com.sydedor.student.manager

import com.sydedor.student.net.callback.OnNetCallBack
import com.sydedor.student.net.exception.ExceptionHandle

import io.reactivex.functions.Function

/**
 * Passes any throwable to the listener as the message ExceptionHandle builds. The Nothing? result
 * carries no value.
 */
class HomeworkTagErrorHandler(private val mListener: OnNetCallBack<*>) : Function<Throwable, Nothing?> {

    @Throws(Exception::class)
    override fun apply(t: Throwable): Nothing? {
        mListener.onFailure(ExceptionHandle.handleException(t))
        return null
    }

}
