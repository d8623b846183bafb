/*
 * Sends an updatePlan error to the listener's onFailure as ExceptionHandle's result for the
 * throwable, then yields null as the mapped value.
 */
package com.sydedor.student.manager

import com.sydedor.student.net.callback.OnNetCallBack
import com.sydedor.student.net.exception.ExceptionHandle

import io.reactivex.functions.Function

internal class UpdatePlanFailureHandler(
    private val listener: OnNetCallBack<*>
) : Function<Throwable, Nothing?> {
    override fun apply(it: Throwable): Nothing? {
        listener.onFailure(ExceptionHandle.handleException(it))
        return null
    }
}
