/*
 * Writes an error-level log under tag "studentManager": a fixed prefix naming homeworkModifyData,
 * then ExceptionHandle's text for the throwable's cause.
 */
package com.sydedor.student.manager

import android.util.Log

import com.sydedor.student.net.exception.ExceptionHandle

import io.reactivex.functions.Consumer

object HomeworkModifyErrorLogger : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable?) {
        Log.e("studentManager", "错误原因==>homeworkModifyData" + ExceptionHandle.handleException(throwable!!.cause))

    }
}
