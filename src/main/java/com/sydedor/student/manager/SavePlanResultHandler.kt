/*
 * Delivers a savePlan response: code 200 gives the whole entry to onResult, and any other code
 * shows entry.msg as a short toast on the given context before passing it to onFailure.
 */
package com.sydedor.student.manager

import android.content.Context

import com.sydedor.student.model.BaseEntry
import com.sydedor.student.net.callback.OnNetCallBack
import com.sydedor.student.util.ToastUtil

import io.reactivex.functions.Consumer

internal class SavePlanResultHandler(
    private val listener: OnNetCallBack<Any>,
    private val context: Context
) : Consumer<BaseEntry<Any>> {
    override fun accept(entry: BaseEntry<Any>) {
        if (entry.code == 200) listener.onResult(entry)
        else {
            ToastUtil.getInstance().shortToast(context, entry.msg)
            listener.onFailure(entry.msg)
        }
    }
}
