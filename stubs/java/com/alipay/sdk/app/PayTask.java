/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask, because Alipay is a billing service that can't be
 * reached here and its SDK is not served by any registry.
 * payV2 never charges anything: it answers as Alipay does when the user cancels (resultStatus "6001").
 * Only a test may make it answer paid (resultStatus "9000"), by calling PayTask.answerPaidForTest(true);
 * no class, setting or start of the app calls that method.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean answerPaid = false;

    /**
     * For tests only: true makes every following payV2 answer paid ("9000"), false restores the unpaid answer.
     */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Returns the result map the app reads: resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (answerPaid) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            result.put("memo", "处理成功");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
        }
        return result;
    }
}
