package com.sydedor.student.util;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.sydedor.student.impl.OnRechargeResultListener;
import com.sydedor.student.model.PayResult;

/**
 * Pays an order through the AliPay SDK.
 */
public class AliUtil {

    /** The SDK's status of a paid order. */
    private static final String STATUS_PAID = "9000";

    /**
     * The SDK blocks until the payment ends, so it runs on its own thread; the listener is called
     * on the main thread.
     */
    public static void payV2(final Activity activity, final String orderInfo, final OnRechargeResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PayResult result = new PayResult(new PayTask(activity).payV2(orderInfo, true));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(result.getResultStatus(), STATUS_PAID)) {
                            listener.onRechargeSuccess();
                        } else {
                            listener.onRechargeFailed();
                        }
                    }
                });
            }
        }).start();
    }
}
