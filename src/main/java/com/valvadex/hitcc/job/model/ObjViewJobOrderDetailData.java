/*
 * Holds one job order detail row as plain strings: an id, requested, confirmed and processed
 * quantities, start and end dates and times, a combined start-end time, two reference numbers and
 * remarks. Each field has a getter and setter with no checks, parsing or defaults, so any field
 * never set stays null. Because quantities and dates are strings, callers must do any numeric or
 * date parsing and formatting themselves.
 */
package com.valvadex.hitcc.job.model;

public class ObjViewJobOrderDetailData {
	/**
	 * Quantities are kept as text, so a value such as "5" is never checked here to be a number.
	 */
	private String orderDetails_id,request_Qty,confirmed_Qty,orderDetail_StartTime,orderDetail_EndTime,orderDetail_StartDate;
	private String orderDetail_EndDate,orderDetail_StartEndTime,processed_Qty,SPR_NO,SPO_NO,remarks;
	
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
	public String getOrderDetails_id() {
		return orderDetails_id;
	}
	public void setOrderDetails_id(String orderDetails_id) {
		this.orderDetails_id = orderDetails_id;
	}
	public String getOrderDetail_StartDate() {
		return orderDetail_StartDate;
	}
	public void setOrderDetail_StartDate(String orderDetail_StartDate) {
		this.orderDetail_StartDate = orderDetail_StartDate;
	}
	
	/**
	 * The combined start-end time is its own field; setting the start or end time does not update
	 * it, so callers must keep the three consistent themselves.
	 */
	public String getOrderDetail_StartEndTime() {
		return orderDetail_StartEndTime;
	}
	public void setOrderDetail_StartEndTime(String orderDetail_StartEndTime) {
		this.orderDetail_StartEndTime = orderDetail_StartEndTime;
	}
	public String getRequest_Qty() {
		return request_Qty;
	}
	public void setRequest_Qty(String request_Qty) {
		this.request_Qty = request_Qty;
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
	public String getSPO_NO() {
		return SPO_NO;
	}
	/**
	 * The parameter name differs from the field only in case, so the plain assignment reaches the
	 * field without needing this.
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
}
