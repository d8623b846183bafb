/*
 * Turns an upstream error into a failure callback: ExceptionHandle.handleException renders the
 * throwable, mListener.onFailure receives that result, and apply returns null.
 */
package com.sydedor.student.manager

import com.sydedor.student.net.callback.OnNetCallBack
import com.sydedor.student.net.exception.ExceptionHandle

import io.reactivex.functions.Function

class GetHelpServiceListErrorHandler(private val mListener: OnNetCallBack<*>) : Function<Throwable, Nothing?> {
    @Throws(Exception::class)
    override fun apply(it: Throwable): Nothing? {
        mListener.onFailure(ExceptionHandle.handleException(it))
        return null
    }
}
