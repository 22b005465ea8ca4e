/*
 * Mutable holder of twenty fields combining request timing, seven int counters, names and text
 * flags. Each field is read and written only through its own getter and setter. No method sums or
 * compares the counters, so each holds whatever was last set. The class is Serializable with no
 * declared serialVersionUID, so the runtime derives one from the fields, and any field change
 * breaks reading older serialized forms.
 */
package com.valvadex.hitcc.model;

import java.io.Serializable;

public class ProcessOrderModel implements Serializable {
	private String order_details_id;
	private String job_order_id;
	/**
	 * Date and time strings are kept apart and never parsed. An end time earlier than the start
	 * time is stored without complaint.
	 */
	private String req_start_date;
	private String req_start_time;
	private String req_end_date;
	private String req_end_time;
	private int req_count;
	/**
	 * total_arranged_staffs is stored on its own and is not computed from hitcc_select_count,
	 * own_select_count or loan_select_count. Setting those three to 2, 3 and 1 leaves it at
	 * whatever it held before, which is 0 on a new instance.
	 */
	private int hitcc_select_count;
	private int total_arranged_staffs;
	private int confirmed_count;
	private int own_select_count;
	/**
	 * loan_req_count and loan_select_count are independent ints, and nothing keeps the selected
	 * count at or below the requested count.
	 */
	private int loan_req_count;
	private int loan_select_count;
	private String customer_name;
	private String venue_name;
	private String order_no;
	/**
	 * process_remarks and process_status are unchecked strings, so any text, including null, is
	 * returned unchanged.
	 */
	private String process_remarks;
	private String process_status;
	/**
	 * check_staff_holiday and send_notification are strings rather than booleans, so whatever text
	 * is set comes back unchanged. They read as null until set, unlike the int counters, which
	 * start at 0.
	 */
	private String check_staff_holiday;
	private String send_notification;

	/**
	 * Getter and setter names mirror the snake_case fields, so bean introspection sees properties
	 * named send_notification and so on. Renaming an accessor changes that property name.
	 */
	public String getSend_notification() {
		return send_notification;
	}

	public void setSend_notification(String send_notification) {
		this.send_notification = send_notification;
	}

	public String getCheck_staff_holiday() {
		return check_staff_holiday;
	}

	public void setCheck_staff_holiday(String check_staff_holiday) {
		this.check_staff_holiday = check_staff_holiday;
	}

	public String getOrder_details_id() {
		return order_details_id;
	}

	public void setOrder_details_id(String order_details_id) {
		this.order_details_id = order_details_id;
	}

	public String getJob_order_id() {
		return job_order_id;
	}

	public void setJob_order_id(String job_order_id) {
		this.job_order_id = job_order_id;
	}

	public String getReq_start_date() {
		return req_start_date;
	}

	public void setReq_start_date(String req_start_date) {
		this.req_start_date = req_start_date;
	}

	public String getReq_start_time() {
		return req_start_time;
	}

	public void setReq_start_time(String req_start_time) {
		this.req_start_time = req_start_time;
	}

	public String getReq_end_date() {
		return req_end_date;
	}

	public void setReq_end_date(String req_end_date) {
		this.req_end_date = req_end_date;
	}

	public String getReq_end_time() {
		return req_end_time;
	}

	public void setReq_end_time(String req_end_time) {
		this.req_end_time = req_end_time;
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

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public int getHitcc_select_count() {
		return hitcc_select_count;
	}

	public void setHitcc_select_count(int hitcc_select_count) {
		this.hitcc_select_count = hitcc_select_count;
	}

	public int getConfirmed_count() {
		return confirmed_count;
	}

	public void setConfirmed_count(int confirmed_count) {
		this.confirmed_count = confirmed_count;
	}

	public int getTotal_arranged_staffs() {
		return total_arranged_staffs;
	}

	public void setTotal_arranged_staffs(int total_arranged_staffs) {
		this.total_arranged_staffs = total_arranged_staffs;
	}

	public int getReq_count() {
		return req_count;
	}

	public void setReq_count(int req_count) {
		this.req_count = req_count;
	}

	public int getOwn_select_count() {
		return own_select_count;
	}

	public void setOwn_select_count(int own_select_count) {
		this.own_select_count = own_select_count;
	}

	public int getLoan_req_count() {
		return loan_req_count;
	}

	public void setLoan_req_count(int loan_req_count) {
		this.loan_req_count = loan_req_count;
	}

	public int getLoan_select_count() {
		return loan_select_count;
	}

	public void setLoan_select_count(int loan_select_count) {
		this.loan_select_count = loan_select_count;
	}

	public String getProcess_remarks() {
		return process_remarks;
	}

	public void setProcess_remarks(String process_remarks) {
		this.process_remarks = process_remarks;
	}

	public String getProcess_status() {
		return process_status;
	}

	public void setProcess_status(String process_status) {
		this.process_status = process_status;
	}

}
