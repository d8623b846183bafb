/*
 * Turns the string map returned by a payment call into named fields with getters. Only five known
 * keys are copied, and any field whose key is missing stays null.
 */
package com.sydedor.student.model;

import android.text.TextUtils;

import java.util.Map;

public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String sub_code;
    private String sub_msg;

    /**
     * A null map leaves every field null instead of throwing.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }

        // Keys must match exactly, including case, and any other key is ignored. For example,
        // "resultStatus" is read, but "ResultStatus" is not.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            } else if (TextUtils.equals(key, "sub_code")) {
                sub_code = rawResult.get(key);
            } else if (TextUtils.equals(key, "sub_msg")) {
                sub_msg = rawResult.get(key);
            }
        }
    }

    /**
     * Lists all five fields, and missing ones print as "null", which is useful when logging the
     * raw outcome.
     */
    @Override
    public String toString() {
        return "PayResult{" +
                "resultStatus='" + resultStatus + '\'' +
                ", result='" + result + '\'' +
                ", memo='" + memo + '\'' +
                ", sub_code='" + sub_code + '\'' +
                ", sub_msg='" + sub_msg + '\'' +
                '}';
    }

    public String getSub_code() {
        return sub_code;
    }

    public String getSub_msg() {
        return sub_msg;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
