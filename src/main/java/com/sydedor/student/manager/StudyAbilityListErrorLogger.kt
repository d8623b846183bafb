/*
 * Logs a failed study-ability list request by formatting the throwable's cause through
 * ExceptionHandle, under the same log label that the suggest logger uses.
 */
package com.sydedor.student.manager

import android.util.Log
import com.sydedor.student.net.exception.ExceptionHandle
import io.reactivex.functions.Consumer

internal object StudyAbilityListErrorLogger : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        Log.e("studentManager", "错误原因==>requestStudyAbilitySummary" + ExceptionHandle.handleException(it.cause))
    }
}
