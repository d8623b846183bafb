package com.sydedor.student.manager

import com.sydedor.student.impl.OnWXTokenListener
import com.sydedor.student.model.WeChatAccessToken

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Only onNext reaches mListener. Subscription, stream errors and completion are ignored, so a
 * failed request produces no callback.
 */
class WXAccessTokenObserver(private val mListener: OnWXTokenListener) : Observer<WeChatAccessToken>{

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(weChatAccessToken: WeChatAccessToken) {
        // The token's own error flag decides the outcome. Failures get a fixed text rather than
        // the server's error details.
        if (weChatAccessToken.isNoError) {
            mListener.onWeChatSuccess(weChatAccessToken)
        } else {
            mListener.onWeChatFailed(
                "WeChat get AccessToken error"
            )
        }
    }

    override fun onError(e: Throwable) {

    }

    override fun onComplete() {

    }
}
