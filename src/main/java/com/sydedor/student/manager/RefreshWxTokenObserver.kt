/*
 * Observes a WeChat access-token refresh and reports each outcome to the listener. A token whose
 * isNoError is true goes to onWeChatSuccess, and a token that fails that check sends a fixed error
 * text to onWeChatFailed.
 */
package com.sydedor.student.manager

import com.sydedor.student.impl.OnWXTokenListener
import com.sydedor.student.model.WeChatAccessToken
import com.sydedor.student.net.exception.ExceptionHandle

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class RefreshWxTokenObserver(private val mListener: OnWXTokenListener<WeChatAccessToken>) : Observer<WeChatAccessToken> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(token: WeChatAccessToken) {
        if (token.isNoError) {
            mListener.onWeChatSuccess(token)
        } else {
            mListener.onWeChatFailed("WeChat Refresh AccessToken error")
        }
    }

    /**
     * A stream error reaches the same failure callback, but only after ExceptionHandle has turned
     * it into a message.
     */
    override fun onError(e: Throwable) {
        mListener.onWeChatFailed(ExceptionHandle.handleException(e))
    }

    override fun onComplete() {

    }
}
