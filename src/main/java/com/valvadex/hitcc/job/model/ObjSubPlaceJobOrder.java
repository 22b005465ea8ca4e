/*
 * Write-only request body: every field has a setter and none has a getter, so values leave the
 * object only through reflection-based serialization.
 */
package com.valvadex.hitcc.job.model;

import java.util.List;

/**
 * Body of a job order submission; Gson writes the fields under these names.
 */
public class ObjSubPlaceJobOrder {
    /**
     * The caller's user id and access token travel inside the body itself, next to the order data.
     */
    private String user_id;
    private String access_token;
    private String job_order_id;
    private String customer_id;
    private String venue_id;
    /**
     * Start and end dates are plain strings; nothing here checks their format or that the start
     * comes before the end.
     */
    private String order_StartDate;
    private String order_EndDate;
    private String author;
    private List<ObjJobOrderDetailData> jobOrderDetailData;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setJob_order_id(String job_order_id) {
        this.job_order_id = job_order_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public void setVenue_id(String venue_id) {
        this.venue_id = venue_id;
    }

    public void setOrder_StartDate(String order_StartDate) {
        this.order_StartDate = order_StartDate;
    }

    public void setOrder_EndDate(String order_EndDate) {
        this.order_EndDate = order_EndDate;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show up in the body
     * when it is written.
     */
    public void setJobOrderDetailData(List<ObjJobOrderDetailData> jobOrderDetailData) {
        this.jobOrderDetailData = jobOrderDetailData;
    }
}
