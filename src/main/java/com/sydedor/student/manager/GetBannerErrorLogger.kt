/*
 * Logs an error under the tag studentManager as a fixed prefix, the label getBanner, and
 * ExceptionHandle's rendering of the throwable's cause.
 */
package com.sydedor.student.manager

import android.util.Log

import com.sydedor.student.net.exception.ExceptionHandle

import io.reactivex.functions.Consumer

object GetBannerErrorLogger : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(e: Throwable) {
        Log.e("studentManager", "错误原因==>" + "getBanner" + ExceptionHandle.handleException(e.cause))
    }
}
