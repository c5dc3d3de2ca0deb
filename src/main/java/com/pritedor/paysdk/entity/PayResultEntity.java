/*
 * Keeps only the "resultStatus" value of a payment result map, null when that key is absent.
 */
package com.pritedor.paysdk.entity;

import java.util.Map;

public class PayResultEntity {
    private String resultStatus;

    public PayResultEntity(Map<String, String> result) {
        resultStatus = result.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
