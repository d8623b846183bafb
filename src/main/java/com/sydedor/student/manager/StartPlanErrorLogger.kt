/*
 * Logs a failed startPlan request with only the throwable's message under the studentManager tag.
 */
package com.sydedor.student.manager

import android.util.Log

import io.reactivex.functions.Consumer

internal object StartPlanErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.e("studentManager", "请求错误:" + e.message)
    }
}
