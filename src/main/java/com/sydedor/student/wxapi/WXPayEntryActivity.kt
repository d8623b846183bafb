package com.sydedor.student.wxapi

import com.sydedor.student.model.Event
import com.sydedor.student.model.EventType
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp

import org.greenrobot.eventbus.EventBus

/**
 * The WeChat app answers a payment here; a paid order is told to the recharge screen.
 */
class WXPayEntryActivity : WXEntryActivity() {

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(Event(EventType.wxSuccess))
        }
        finish()
    }
}
