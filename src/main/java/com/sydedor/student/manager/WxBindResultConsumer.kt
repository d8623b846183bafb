/*
 * Unwraps a WeChat bind reply: code 200 passes entry.data to the listener's onResult, and any
 * other code passes entry.msg to onFailure, so one callback fires per item.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.BaseEntry
import com.sydedor.student.model.UserModel
import com.sydedor.student.net.callback.OnNetCallBack

import io.reactivex.functions.Consumer

/**
 * @Doc：微信绑定成功结果解析
 */
class WxBindResultConsumer(private val mListener: OnNetCallBack<UserModel>) :
    Consumer<BaseEntry<UserModel>> {
    override fun accept(entry: BaseEntry<UserModel>) {
        if (entry.code == 200) {
            mListener.onResult(entry.data)
        } else {
            mListener.onFailure(entry.msg)
        }
    }

}
