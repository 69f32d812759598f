package com.calrezo.smarthome.modle;

import java.util.Map;

/**
 * What Alipay's PayTask.payV2 answers: resultStatus ("9000" paid, "8000" and "6004" waiting for
 * the result, "6001" cancelled by the user, "6002" network error, "5000" a repeated request,
 * anything else failed) and result, the signed result text.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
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
