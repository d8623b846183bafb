/*
 * Logs an error under the tag studentManager as a fixed prefix followed directly by
 * ExceptionHandle's rendering of the cause, with no call label.
 */
package com.sydedor.student.manager

import android.util.Log

import com.sydedor.student.net.exception.ExceptionHandle

import io.reactivex.functions.Consumer

object GetAuthCodeErrorLogger : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(e: Throwable) {
        Log.e("studentManager", "错误原因==>" + ExceptionHandle.handleException(e.cause))
    }
}
