/*
 * Passes an updateRecharge response on: code 200 sends the whole entry to onResult, and any other
 * code sends entry.msg to onFailure.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.BaseEntry
import com.sydedor.student.net.callback.OnNetCallBack

import io.reactivex.functions.Consumer

internal class UpdateRechargeResultHandler(
    private val listener: OnNetCallBack<Any>
) : Consumer<BaseEntry<Any>> {
    override fun accept(entry: BaseEntry<Any>) {
        if (entry.code == 200) listener.onResult(entry)
        else listener.onFailure(entry.msg)
    }
}
