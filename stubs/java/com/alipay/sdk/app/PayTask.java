// Stand-in for the Alipay SDK's PayTask (billing): there is no Alipay here, so no order is ever
// paid. Every payment answers resultStatus 6001, the user left without paying.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static final String STATUS_NOT_PAID = "6001";

    public PayTask(Activity activity) {
    }

    /** Pays the order; answers at once with the unpaid result (keys resultStatus, result, memo). */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", STATUS_NOT_PAID);
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
