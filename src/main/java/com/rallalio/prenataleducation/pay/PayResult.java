/*
 * Wraps the map returned by a payment call and keeps its resultStatus and result entries as
 * strings. If the map is null, both getters return null.
 */
package com.rallalio.prenataleducation.pay;

import java.util.Map;

/**
 * The answer of PayTask.payV2: resultStatus 9000 is a payment.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
