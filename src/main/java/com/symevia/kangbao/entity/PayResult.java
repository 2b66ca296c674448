/*
 * Wraps the raw payment result map, keeping only the "resultStatus" and "result" entries; other
 * entries such as memo are dropped, and a missing key leaves its field null.
 */
package com.symevia.kangbao.entity;

import java.util.Map;

/**
 * 支付宝支付结果 (PayTask.payV2 返回的Map: resultStatus, result, memo)
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    /**
     * 结果码, "9000" 为支付成功
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
