/*
 * Logs a failed requestStudyAbilitySummary call under the studentManager tag, passing the
 * throwable's cause, not the throwable itself, to ExceptionHandle.
 */
package com.sydedor.student.manager

import android.util.Log

import com.sydedor.student.net.exception.ExceptionHandle

import io.reactivex.functions.Consumer

internal object RequestStudyAbilitySummaryErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.e("studentManager", "错误原因==>requestStudyAbilitySummary" + ExceptionHandle.handleException(e.cause))
    }
}
