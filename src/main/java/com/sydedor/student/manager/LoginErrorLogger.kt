/*
 * Logs a failed login by formatting the throwable's cause through ExceptionHandle and writing the
 * result to logcat.
 */
package com.sydedor.student.manager

import android.util.Log
import com.sydedor.student.net.exception.ExceptionHandle
import io.reactivex.functions.Consumer

internal object LoginErrorLogger : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        Log.e("studentManager", "错误原因==>login" + ExceptionHandle.handleException(t.cause))
    }
}
