/*
 * Logs a failed WeChat bind stream under tag studentManager, formatting the throwable's cause, not
 * the throwable, through ExceptionHandle.
 */
package com.sydedor.student.manager

import android.util.Log

import com.sydedor.student.net.exception.ExceptionHandle

import io.reactivex.functions.Consumer

/**
 * @Doc：微信绑定错误结果解析
 */
object WxBindErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.e(
            "studentManager", "错误原因==>wxBind" + ExceptionHandle.handleException(e.cause)
        )
    }
}
