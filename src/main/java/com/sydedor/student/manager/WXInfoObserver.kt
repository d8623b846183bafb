package com.sydedor.student.manager

import com.sydedor.student.impl.OnWXTokenListener
import com.sydedor.student.model.WXUser

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Only onNext reaches mListener. Subscription, stream errors and completion are ignored, so a
 * failed request produces no callback.
 */
class WXInfoObserver(private val mListener: OnWXTokenListener) : Observer<WXUser> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(wxUser: WXUser) {
        // The user object's own error flag decides the outcome. Failures get a fixed text rather
        // than the server's details.
        if (wxUser.isNoError) {
            mListener.onWeChatSuccess(wxUser)
        } else {
            mListener.onWeChatFailed(
                "WeChat get User Info error"
            )
        }
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
