// Stand-in for the Alipay SDK's PayTask (billing): there is no Alipay here, so no order is ever
// paid. Every payment answers resultStatus 6001, the user left without paying.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Pays the order; answers at once with the unpaid result (keys resultStatus and result). */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        return result;
    }
}
