package com.sydedor.student.util.wx;

import android.content.Context;

import com.sydedor.student.common.Constants;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat app on this device.
 */
public class WXUtil {

    public static boolean isWxAppInstalled(Context context) {
        return WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID, true).isWXAppInstalled();
    }
}
