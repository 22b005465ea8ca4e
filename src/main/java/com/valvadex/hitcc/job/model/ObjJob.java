/*
 * Job record holding an order detail id, a start date, and a request date-time, customer name and
 * venue name. The id and start date only have getters, while the three req_ fields can also be set
 * after the record is built.
 */
package com.valvadex.hitcc.job.model;

import java.io.Serializable;

/**
 * Implements Serializable, so instances can go through Java object serialization; every field is a
 * String, which is serializable too.
 */
public class ObjJob implements Serializable {
    private String orderDetailsId;
    private String reqStartDate;
    private String req_date_time;
    private String req_customer_name;
    private String req_venue_name;

    public String getOrderDetailsId() {
        return orderDetailsId;
    }

    public String getReqStartDate() {
        return reqStartDate;
    }

    public String getReq_date_time() {
        return req_date_time;
    }

    public void setReq_date_time(String req_date_time) {
        this.req_date_time = req_date_time;
    }

    public String getReq_customer_name() {
        return req_customer_name;
    }

    public void setReq_customer_name(String req_customer_name) {
        this.req_customer_name = req_customer_name;
    }

    public String getReq_venue_name() {
        return req_venue_name;
    }

    public void setReq_venue_name(String req_venue_name) {
        this.req_venue_name = req_venue_name;
    }
}
