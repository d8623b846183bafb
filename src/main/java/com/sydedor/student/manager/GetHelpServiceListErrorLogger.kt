/*
 * Logs an error under the tag studentManager as a fixed prefix, the label getHelpServiceList, and
 * ExceptionHandle's rendering of the throwable's cause.
 */
package com.sydedor.student.manager

import android.util.Log

import com.sydedor.student.net.exception.ExceptionHandle

import io.reactivex.functions.Consumer

object GetHelpServiceListErrorLogger : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(e: Throwable) {
        Log.e("studentManager", "错误原因==>" + "getHelpServiceList" + ExceptionHandle.handleException(e.cause))
    }
}
