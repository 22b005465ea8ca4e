/*
 * Mutable pair of a payment status code and its display text, both strings; nothing here checks
 * that the two match.
 */
package com.valvadex.hitcc.job.model;

public class ObjectPayStatus {
    private String paymentStatusCode;
    private String paymentStatus;

    public String getPaymentStatusCode() {
        return paymentStatusCode;
    }

    public void setPaymentStatusCode(String paymentStatusCode) {
        this.paymentStatusCode = paymentStatusCode;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }
}
