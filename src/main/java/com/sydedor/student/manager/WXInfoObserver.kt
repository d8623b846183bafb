/*
 * Bridges an RxJava stream of WXUser replies to an OnWXTokenListener, so each onNext or onError
 * event becomes exactly one success or failure callback on the listener.
 */
package com.sydedor.student.manager

import com.sydedor.student.impl.OnWXTokenListener
import com.sydedor.student.model.WXUser

import com.sydedor.student.net.exception.ExceptionHandle

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * onNext reports by the reply's own error flag; a failed request reports ExceptionHandle's text.
 */
class WXInfoObserver(private val mListener: OnWXTokenListener<WXUser>) : Observer<WXUser> {

    /**
     * The Disposable is not stored, so nothing here can cancel the request.
     */
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(wxUser: WXUser) {
        if (wxUser.isNoError) {
            mListener.onWeChatSuccess(wxUser)
        } else {
            // A flagged reply yields only this fixed text, not the reply's own error fields.
            mListener.onWeChatFailed(
                "WeChat get User Info error"
            )
        }
    }

    override fun onError(e: Throwable) {
        mListener.onWeChatFailed(ExceptionHandle.handleException(e))
    }

    /**
     * Completion triggers no listener call.
     */
    override fun onComplete() {
    }
}
