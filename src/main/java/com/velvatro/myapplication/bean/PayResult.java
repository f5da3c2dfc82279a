package com.velvatro.myapplication.bean;

import java.util.Map;

/**
 * The outcome of an Alipay payment, read from the map that payV2 returns; resultStatus "9000" is
 * success.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves every field null, so getResultStatus() then matches no status, "9000"
        // included.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
