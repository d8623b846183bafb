/*
 * Absorbs an updateRecharge error: ExceptionHandle's result is discarded, no listener is told, and
 * null is returned.
 */
package com.sydedor.student.manager

import com.sydedor.student.net.exception.ExceptionHandle

import io.reactivex.functions.Function

internal object UpdateRechargeIgnoreErrorHandler : Function<Throwable, Nothing?> {
    override fun apply(it: Throwable): Nothing? {
        ExceptionHandle.handleException(it)
        return null
    }
}
