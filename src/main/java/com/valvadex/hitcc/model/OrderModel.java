/*
 * Mutable holder of thirteen fields, each exposed by a plain getter and setter with no validation,
 * defaulting or cross-field logic. It carries identifier fields (customer_id, customer_venue_id)
 * next to display-name fields (customer_name, venue_name), and nothing here ties a name to its id.
 * It implements Serializable without a declared serialVersionUID, so any field change alters the
 * computed one.
 */
package com.valvadex.hitcc.model;

import java.io.Serializable;

public class OrderModel implements Serializable{
	private String job_order_id;
	private String customer_id;
	private String customer_venue_id;
	private String order_no;
	/**
	 * The four date and time values are free-form strings. Null and empty strings are both stored
	 * as given, and the start is not compared to the end.
	 */
	private String req_start_date;
	private String req_end_date;
	private String req_start_time;
	private String req_end_time;
	private String remarks;
	/**
	 * revision_no is the only numeric field, so it is the only one that starts at 0 rather than
	 * null on a new instance.
	 */
	private int revision_no;
	private String customer_name;
	private String venue_name;
	/**
	 * order_status is plain text rather than an enum, so setOrder_status accepts any string.
	 */
	private String order_status;

		
	public String getJob_order_id() {
		return job_order_id;
	}
	public void setJob_order_id(String job_order_id) {
		this.job_order_id = job_order_id;
	}
	public String getCustomer_id() {
		return customer_id;
	}
	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}
	public String getCustomer_venue_id() {
		return customer_venue_id;
	}
	public void setCustomer_venue_id(String customer_venue_id) {
		this.customer_venue_id = customer_venue_id;
	}
	public String getOrder_no() {
		return order_no;
	}
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
	public String getReq_start_date() {
		return req_start_date;
	}
	public void setReq_start_date(String req_start_date) {
		this.req_start_date = req_start_date;
	}
	public String getReq_end_date() {
		return req_end_date;
	}
	public void setReq_end_date(String req_end_date) {
		this.req_end_date = req_end_date;
	}
	public String getReq_start_time() {
		return req_start_time;
	}
	public void setReq_start_time(String req_start_time) {
		this.req_start_time = req_start_time;
	}
	public String getReq_end_time() {
		return req_end_time;
	}
	public void setReq_end_time(String req_end_time) {
		this.req_end_time = req_end_time;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public int getRevision_no() {
		return revision_no;
	}
	public void setRevision_no(int revision_no) {
		this.revision_no = revision_no;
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
	public String getOrder_status() {
		return order_status;
	}
	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}
	
	
}
