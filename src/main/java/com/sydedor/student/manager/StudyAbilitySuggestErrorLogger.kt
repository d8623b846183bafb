/*
 * Logs a failed study-ability suggestion request by formatting the throwable's cause through
 * ExceptionHandle, under the same label that the list logger uses.
 */
package com.sydedor.student.manager

import android.util.Log
import com.sydedor.student.net.exception.ExceptionHandle
import io.reactivex.functions.Consumer

internal object StudyAbilitySuggestErrorLogger : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        Log.e("studentManager", "错误原因==>requestStudyAbilitySummary" + ExceptionHandle.handleException(it.cause))
    }
}
