/*
 * Logs a failed savePlan call under the studentManager tag, handing the throwable's cause to
 * ExceptionHandle.
 */
package com.sydedor.student.manager

import android.util.Log

import com.sydedor.student.net.exception.ExceptionHandle

import io.reactivex.functions.Consumer

internal object SavePlanErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.e("studentManager", "错误原因==>savePlan" + ExceptionHandle.handleException(e.cause))
    }
}
