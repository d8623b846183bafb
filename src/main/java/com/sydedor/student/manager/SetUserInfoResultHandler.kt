/*
 * Passes a setUserInfo response on: code 200 sends the whole entry to onResult, and otherwise
 * onFailure runs only when entry.msg is non-null.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.BaseEntry
import com.sydedor.student.net.callback.OnNetCallBack

import io.reactivex.functions.Consumer

internal class SetUserInfoResultHandler(
    private val listener: OnNetCallBack<Any>
) : Consumer<BaseEntry<Any>> {
    override fun accept(entry: BaseEntry<Any>) {
        if (entry.code == 200) listener.onResult(entry)
        else entry.msg?.let {
            listener.onFailure(it)
        }
    }
}
