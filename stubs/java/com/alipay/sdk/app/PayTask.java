// Stand-in for the AliPay SDK's PayTask (not served by the package registry here), written from the app's calls.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the payment service. No payment channel is reachable from this build, so every
 * payment ends unfinished: the answer has resultStatus "6001" (the code the service uses when the
 * user leaves the payment), memo "支付未完成" and an empty result, in the keys that PayResult reads.
 */
public class PayTask {

    private static final String STATUS_NOT_FINISHED = "6001";

    public PayTask(Activity activity) {
    }

    /** Answers at once, whatever the order; showLoading has nothing to show. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_NOT_FINISHED);
        result.put("memo", "支付未完成");
        result.put("result", "");
        return result;
    }
}
