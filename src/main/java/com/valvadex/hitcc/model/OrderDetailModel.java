/*
 * Mutable holder of sixteen private fields, each reached only through its own public getter and
 * setter pair. No method reads another field, validates input or computes anything, so the object
 * returns exactly what callers stored. The class implements Serializable but declares no
 * serialVersionUID. The runtime therefore computes one from the class shape, and adding, removing
 * or retyping a field stops earlier serialized copies from reading back.
 */
package com.valvadex.hitcc.model;

import java.io.Serializable;

public class OrderDetailModel implements Serializable{
	
	private String order_details_id;	
	private String job_order_id;
	/**
	 * Dates and times are kept as separate raw strings, and no format is parsed or enforced here.
	 * Nothing in the class combines a date with its time or checks that the start comes before the
	 * end, so either string may be null or empty.
	 */
	private String req_start_date;
	private String req_end_date;
	private String req_start_time;
	private String req_end_time;
	/**
	 * req_count, confirmed_count and revision_no are primitive ints, so a fresh instance reports 0
	 * for them rather than null until they are set.
	 */
	private int req_count;
	private String remarks;
	private int confirmed_count;
	/**
	 * confirm_percentage and processed_count are stored as text even though the neighbouring
	 * counts are ints. No method here derives the percentage from confirmed_count and req_count.
	 * For example, a stored "50" stays "50" even after confirmed_count changes from 2 to 3 with
	 * req_count 4.
	 */
	private String confirm_percentage;
	private String confirm_remarks;
	private String processed_count;
	private String spono;
	private String sprno;
	private int revision_no;
	private String venue_name;
	

	/**
	 * Accessor names keep the snake_case field names, so JavaBeans introspection exposes
	 * properties such as order_details_id. Renaming a getter or setter renames the property that
	 * any name-based mapping sees.
	 */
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
	public int getReq_count() {
		return req_count;
	}
	public void setReq_count(int req_count) {
		this.req_count = req_count;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public int getConfirmed_count() {
		return confirmed_count;
	}
	public void setConfirmed_count(int confirmed_count) {
		this.confirmed_count = confirmed_count;
	}
	public String getConfirm_percentage() {
		return confirm_percentage;
	}
	public void setConfirm_percentage(String confirm_percentage) {
		this.confirm_percentage = confirm_percentage;
	}
	public String getConfirm_remarks() {
		return confirm_remarks;
	}
	public void setConfirm_remarks(String confirm_remarks) {
		this.confirm_remarks = confirm_remarks;
	}
	public String getProcessed_count() {
		return processed_count;
	}
	public void setProcessed_count(String processed_count) {
		this.processed_count = processed_count;
	}
	public String getSpono() {
		return spono;
	}
	public void setSpono(String spono) {
		this.spono = spono;
	}
	public String getSprno() {
		return sprno;
	}	
	public void setSprno(String sprno) {
		this.sprno = sprno;
	}
	public int getRevision_no() {
		return revision_no;
	}
	public void setRevision_no(int revision_no) {
		this.revision_no = revision_no;
	}
	public String getVenue_name() {
		return venue_name;
	}
	public void setVenue_name(String venue_name) {
		this.venue_name = venue_name;
	}
	

	

	
}
