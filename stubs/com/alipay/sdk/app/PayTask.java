// Stand-in for Alipay's payment task: keeps the order it is given and answers unpaid unless a test sets the answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static volatile String lastOrderInfo;
    private static volatile Map<String, String> answer;

    public PayTask(Activity activity) {
    }

    /** For a test only: the answer the next payments get (null: unpaid). */
    public static void setAnswer(Map<String, String> result) {
        answer = result;
    }

    /**
     * Returns at once; the real payV2 runs Alipay's payment and blocks until it ends.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        if (answer != null) {
            return new HashMap<String, String>(answer);
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "payment not completed: no Alipay here");
        return result;
    }
}
