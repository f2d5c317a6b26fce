/*
 * Reads the two known keys from the payV2 result map into fields.
 */
package com.lanvozo.qbb.bean.pay;

import java.util.Map;

/**
 * What PayTask.payV2 answers: resultStatus ("9000" paid, "6001" cancelled) and result.
 */
public class ZfbPayResult {

    private String resultStatus;
    private String result;

    public ZfbPayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null, so callers must handle a null resultStatus.
        if (rawResult == null) {
            return;
        }
        // A key that is missing from the map also gives null.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
