/*
 * Writes the message of a failed mistake-days request to logcat under the studentManager tag.
 */
package com.sydedor.student.manager

import android.util.Log
import io.reactivex.functions.Consumer

internal object MistakeDaysErrorLogger : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        Log.e("studentManager", "请求错误:" + it.message)
    }
}
