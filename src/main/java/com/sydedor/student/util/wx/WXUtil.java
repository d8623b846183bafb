/*
 * Checks whether the WeChat app is installed and sends it payment requests through the WeChat open
 * SDK. WXPayBuilder fills one PayReq field by field from an order the server has already signed.
 * build wraps that same request in a WXPay. toWXPayNotSign registers the request's own app id with
 * the SDK and sends the request unchanged.
 */
package com.sydedor.student.util.wx;

import android.content.Context;

import com.sydedor.student.common.Constants;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat app on this device.
 */
public class WXUtil {

    public static boolean isWxAppInstalled(Context context) {
        // This uses the app id from Constants, while payment uses whatever appId was set on the
        // builder.
        return WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID, true).isWXAppInstalled();
    }

    /** A payment request from the fields of an order that the server has made and signed. */
    public static class WXPayBuilder {
        /**
         * build hands this same object to WXPay, so a setter called after build still changes the
         * request that WXPay sends.
         */
        private final PayReq mReq = new PayReq();

        public WXPayBuilder setAppId(String appId) {
            mReq.appId = appId;
            return this;
        }

        public WXPayBuilder setPartnerId(String partnerId) {
            mReq.partnerId = partnerId;
            return this;
        }

        public WXPayBuilder setPrepayId(String prepayId) {
            mReq.prepayId = prepayId;
            return this;
        }

        public WXPayBuilder setPackageX(String packageValue) {
            mReq.packageValue = packageValue;
            return this;
        }

        public WXPayBuilder setNonceStr(String nonceStr) {
            mReq.nonceStr = nonceStr;
            return this;
        }

        public WXPayBuilder setTimeStamp(String timeStamp) {
            mReq.timeStamp = timeStamp;
            return this;
        }

        public WXPayBuilder setSign(String sign) {
            mReq.sign = sign;
            return this;
        }

        public WXPay build() {
            return new WXPay(mReq);
        }
    }

    public static class WXPay {
        private final PayReq mReq;

        private WXPay(PayReq req) {
            mReq = req;
        }

        /** Hands the request, as the server signed it, to the WeChat app; WXPayEntryActivity gets the answer. */
        public void toWXPayNotSign(Context context) {
            // Every call creates a new API instance and registers the app id before sendReq, so no
            // earlier registration is needed.
            IWXAPI api = WXAPIFactory.createWXAPI(context, mReq.appId, true);
            api.registerApp(mReq.appId);
            api.sendReq(mReq);
        }
    }
}
