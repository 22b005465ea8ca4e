package com.valvadex.hitcc.job.model;

public class ObjJobOrderDetailData {

    private String orderDetails_id;
    /**
     * The confirmed and processed quantities are Strings while request_Qty is an int. Comparing
     * them therefore needs a parse, and a parse throws on non-numeric text.
     */
    private String confirmed_Qty;
    private String processed_Qty;
    private String orderDetail_StartDate;
    private String orderDetail_EndDate;
    private String orderDetail_StartTime;
    private String orderDetail_EndTime;
    /**
     * Being a primitive, an unset request quantity reads as 0 and cannot be told apart from a real
     * zero.
     */
    private int request_Qty;
    private String SPO_NO;
    private String SPR_NO;
    private String remarks;


    public String getOrderDetails_id() {
        return orderDetails_id;
    }

    public void setOrderDetails_id(String orderDetails_id) {
        this.orderDetails_id = orderDetails_id;
    }

    public String getConfirmed_Qty() {
        return confirmed_Qty;
    }

    public void setConfirmed_Qty(String confirmed_Qty) {
        this.confirmed_Qty = confirmed_Qty;
    }

    public String getProcessed_Qty() {
        return processed_Qty;
    }

    public void setProcessed_Qty(String processed_Qty) {
        this.processed_Qty = processed_Qty;
    }

    public String getOrderDetail_StartDate() {
        return orderDetail_StartDate;
    }

    public void setOrderDetail_StartDate(String orderDetail_StartDate) {
        this.orderDetail_StartDate = orderDetail_StartDate;
    }

    public String getOrderDetail_EndDate() {
        return orderDetail_EndDate;
    }

    public void setOrderDetail_EndDate(String orderDetail_EndDate) {
        this.orderDetail_EndDate = orderDetail_EndDate;
    }

    public String getOrderDetail_StartTime() {
        return orderDetail_StartTime;
    }

    public void setOrderDetail_StartTime(String orderDetail_StartTime) {
        this.orderDetail_StartTime = orderDetail_StartTime;
    }

    public String getOrderDetail_EndTime() {
        return orderDetail_EndTime;
    }

    public void setOrderDetail_EndTime(String orderDetail_EndTime) {
        this.orderDetail_EndTime = orderDetail_EndTime;
    }

    public int getRequest_Qty() {
        return request_Qty;
    }

    public void setRequest_Qty(int request_Qty) {
        this.request_Qty = request_Qty;
    }

    public String getSPO_NO() {
        return SPO_NO;
    }

    /**
     * The parameter differs from the field only in case, so the assignment reaches the field
     * without needing "this."
     */
    public void setSPO_NO(String sPO_NO) {
        SPO_NO = sPO_NO;
    }

    public String getSPR_NO() {
        return SPR_NO;
    }

    public void setSPR_NO(String sPR_NO) {
        SPR_NO = sPR_NO;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    @Override
    public String toString() {
        return "JobOrderDetailData [orderDetail_StartDate="
                + orderDetail_StartDate + ", orderDetail_EndDate="
                + orderDetail_EndDate + ", orderDetail_StartTime="
                + orderDetail_StartTime + ", orderDetail_EndTime="
                + orderDetail_EndTime + ", request_Qty=" + request_Qty
                + ", SPO_NO=" + SPO_NO + ", SPR_NO=" + SPR_NO + ", remarks="
                + remarks + "]";
    }
}
