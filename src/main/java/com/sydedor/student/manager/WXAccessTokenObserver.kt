/*
 * Bridges an RxJava stream of WeChatAccessToken replies to an OnWXTokenListener, so each onNext or
 * onError event becomes exactly one success or failure callback on the listener.
 */
package com.sydedor.student.manager

import com.sydedor.student.impl.OnWXTokenListener
import com.sydedor.student.model.WeChatAccessToken

import com.sydedor.student.net.exception.ExceptionHandle

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * onNext reports by the reply's own error flag; a failed request reports ExceptionHandle's text.
 */
class WXAccessTokenObserver(private val mListener: OnWXTokenListener<WeChatAccessToken>) : Observer<WeChatAccessToken>{

    /**
     * The Disposable is not stored, so this observer gives no handle for cancelling the request.
     */
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(weChatAccessToken: WeChatAccessToken) {
        if (weChatAccessToken.isNoError) {
            mListener.onWeChatSuccess(weChatAccessToken)
        } else {
            // This fixed text carries none of the reply's own error fields.
            mListener.onWeChatFailed(
                "WeChat get AccessToken error"
            )
        }
    }

    override fun onError(e: Throwable) {
        mListener.onWeChatFailed(ExceptionHandle.handleException(e))
    }

    /**
     * Completion sends no callback to the listener.
     */
    override fun onComplete() {

    }
}
