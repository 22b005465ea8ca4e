/*
 * Mutable pair of an order status code and its display text, both strings; nothing here checks
 * that the two match.
 */
package com.valvadex.hitcc.job.model;

public class ObjectOrderStatus {
    private String orderStatusCode;
    private String orderStatus;

    public String getOrderStatusCode() {
        return orderStatusCode;
    }

    public void setOrderStatusCode(String orderStatusCode) {
        this.orderStatusCode = orderStatusCode;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}
