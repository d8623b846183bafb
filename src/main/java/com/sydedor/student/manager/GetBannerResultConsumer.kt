/*
 * Routes a BaseEntry holding a list of RechargeBannerModel. Code 200 sends entry.data to onResult,
 * and any other code sends entry.msg to onFailure. A null entry throws at the !! check.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.BaseEntry
import com.sydedor.student.model.RechargeBannerModel
import com.sydedor.student.net.callback.OnNetCallBack

import io.reactivex.functions.Consumer

class GetBannerResultConsumer(private val mListener: OnNetCallBack<List<RechargeBannerModel>>) : Consumer<BaseEntry<List<RechargeBannerModel>>> {
    @Throws(Exception::class)
    override fun accept(entry: BaseEntry<List<RechargeBannerModel>>?) {
        if (entry!!.code == 200) {
            mListener.onResult(entry.data)
        } else {
            mListener.onFailure(entry.msg)
        }
    }
}
