/*
 * Describes one booked job as six package-private string fields with getters and setters. There is
 * no constructor, so every field starts as null. Code in the same package may also read and write
 * the fields directly, without going through the accessors.
 */
package com.valvadex.hitcc.job.model;

public class ObjBookedJob {
    String orderDetailsId;
    String reqStartDate;

    public String getOrderDetailsId() {
        return orderDetailsId;
    }

    public void setOrderDetailsId(String orderDetailsId) {
        this.orderDetailsId = orderDetailsId;
    }

    public String getReqStartDate() {
        return reqStartDate;
    }

    public void setReqStartDate(String reqStartDate) {
        this.reqStartDate = reqStartDate;
    }

    /**
     * These four fields, like the two above, are package-private. Their accessors are only one way
     * in.
     */
    String req_date_time;
    String customer_name;
    String venue_name;
    String status;

    public String getReq_date_time() {
        return req_date_time;
    }

    public void setReq_date_time(String req_date_time) {
        this.req_date_time = req_date_time;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getVenue_name() {
        return venue_name;
    }

    public void setVenue_name(String venue_name) {
        this.venue_name = venue_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


}
