/*
 * Checks the code on CityModel itself. Code 200 passes the whole model to onResult. Other codes
 * send model.message to onFailure, and a null model throws at !!.
 */
package com.sydedor.student.manager

import com.sydedor.student.model.CityModel
import com.sydedor.student.net.callback.OnNetCallBack

import io.reactivex.functions.Consumer

class GetCityResultConsumer(private val mListener: OnNetCallBack<CityModel>) : Consumer<CityModel> {
    @Throws(Exception::class)
    override fun accept(model: CityModel?) {
        if (model!!.code == 200) {
            mListener.onResult(model)
        } else {
            mListener.onFailure(model.message)
        }
    }
}
