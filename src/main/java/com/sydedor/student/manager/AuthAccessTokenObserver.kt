/*
 * Observes the token request and reports to mListener. A result whose isNoError is true goes to
 * onWeChatSuccess. A result flagged with an error gets a fixed message through onWeChatFailed. A
 * stream error is first rendered by ExceptionHandle. The Disposable is not kept.
 */
package com.sydedor.student.manager

import com.sydedor.student.impl.OnWXTokenListener
import com.sydedor.student.model.AuthWXModel

import com.sydedor.student.net.exception.ExceptionHandle

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AuthAccessTokenObserver(private val mListener: OnWXTokenListener<AuthWXModel>) : Observer<AuthWXModel> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(result: AuthWXModel) {
        if (result.isNoError) {
            mListener.onWeChatSuccess(result)
        } else {
            mListener.onWeChatFailed("WeChat Auth AccessToken error")
        }
    }

    override fun onError(e: Throwable) {
        mListener.onWeChatFailed(ExceptionHandle.handleException(e))
    }

    override fun onComplete() {

    }
}
