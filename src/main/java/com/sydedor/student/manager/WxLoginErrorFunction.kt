/*
 * Turns a stream error into a listener onFailure call carrying ExceptionHandle's message for the
 * whole throwable, then returns null as the Nothing? result.
 */
package com.sydedor.student.manager

import com.sydedor.student.net.callback.OnNetCallBack
import com.sydedor.student.net.exception.ExceptionHandle

import io.reactivex.functions.Function

/**
 * @Doc：微信登录错误处理
 */
class WxLoginErrorFunction(private val mListener: OnNetCallBack<*>) : Function<Throwable, Nothing?> {
    override fun apply(it: Throwable): Nothing? {
        mListener.onFailure(ExceptionHandle.handleException(it))
        return null
    }
}
