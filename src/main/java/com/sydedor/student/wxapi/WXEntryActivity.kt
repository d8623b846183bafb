/*
 * Receives WeChat's replies: onCreate builds the API with the app id and hands it the starting
 * intent, onNewIntent does the same for later intents, and onResp turns a successful login into an
 * EventBus event and closes the activity. WXPayEntryActivity reuses this set-up and overrides
 * onResp only.
 */
package com.sydedor.student.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.sydedor.student.common.Constants
import com.sydedor.student.model.Event
import com.sydedor.student.model.EventType
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

/**
 * The WeChat app answers a login request here; the code is handed on to the login screen.
 * WXPayEntryActivity takes the same set-up and answers payments.
 */
open class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var mApi: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mApi = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true)
        mApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the intent handled here.
        setIntent(intent)
        mApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(Event(EventType.code, (resp as SendAuth.Resp).code))
        }
        // finish runs for every reply, failed or not, so this screen never stays open.
        finish()
    }
}
