/*
 * Serializable record for one attendance entry. It holds order, customer, venue and staff
 * identifiers, two separate sets of start and end dates and times, contact details, status and
 * revision fields, and list-number links. Every field is a String that is set and read through
 * plain accessors. Nothing is parsed, validated or derived here, so any date, time or number
 * format is whatever the caller stored, and an unset field stays null. The field names
 * attendance_list_number_id, list_number, customer_name and venue_name also appear in
 * AttendanceListModel.
 */
package com.valvadex.hitcc.model;

import java.io.Serializable;

/**
 * Like AttendanceListModel, this class declares no serialVersionUID, so the id the JVM computes
 * shifts with any field edit and older serialized copies stop loading.
 */
public class AttendanceModel implements Serializable {
	private String attendance_confirm_id;
	private String order_no;
	private String customer_name;
	private String venue_name;
	private String staff_name;
	private String uen_no;
	private String employee_no;
	/**
	 * The working_* dates and times and the req_* dates and times are independent pairs of fields.
	 * Setting one pair never touches the other, so callers must fill each pair themselves.
	 */
	private String working_start_date;
	private String working_end_date;
	private String working_start_time;
	private String working_end_time;
	private String email;
	private String mobile_no;
	private String book_from;
	private String staff_user_id;
	private String process_status;
	/**
	 * revision_no is text. Ordering revisions by comparing the strings is not numeric: "10" sorts
	 * before "9", so parse it before comparing.
	 */
	private String revision_no;
	private String attendance_list_number_in_job_id;
	private String attendance_list_number_id;
	private String list_number;
	/**
	 * is_ops_confirm is a String, not a boolean, and the accessors do no conversion. Callers must
	 * agree on the text that marks it as set.
	 */
	private String is_ops_confirm;
	private String remarks;
	private String checked_option;
	/**
	 * net_hours is kept as text. Any arithmetic on it requires the caller to parse it and to
	 * handle null or non-numeric values.
	 */
	private String net_hours;
	private String dcn_no;
	private String stage;
	private String req_start_date;
	private String req_end_date;
	private String req_start_time;
	private String req_end_time;
	private String display_name;
	private String customer_no;
	private String customer_id;
	private String venue_id;
	/**
	 * Held as a String, so the checked state is compared as text rather than read as a boolean.
	 */
	private String isCheck;//是否check

	public String getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}
	
	public String getAttendance_confirm_id() {
		return attendance_confirm_id;
	}

	public void setAttendance_confirm_id(String attendance_confirm_id) {
		this.attendance_confirm_id = attendance_confirm_id;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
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

	public String getStaff_name() {
		return staff_name;
	}

	public void setStaff_name(String staff_name) {
		this.staff_name = staff_name;
	}

	public String getUen_no() {
		return uen_no;
	}

	public void setUen_no(String uen_no) {
		this.uen_no = uen_no;
	}

	public String getEmployee_no() {
		return employee_no;
	}

	public void setEmployee_no(String employee_no) {
		this.employee_no = employee_no;
	}

	public String getWorking_start_date() {
		return working_start_date;
	}

	public void setWorking_start_date(String working_start_date) {
		this.working_start_date = working_start_date;
	}

	public String getWorking_end_date() {
		return working_end_date;
	}

	public void setWorking_end_date(String working_end_date) {
		this.working_end_date = working_end_date;
	}

	public String getWorking_start_time() {
		return working_start_time;
	}

	public void setWorking_start_time(String working_start_time) {
		this.working_start_time = working_start_time;
	}

	public String getWorking_end_time() {
		return working_end_time;
	}

	public void setWorking_end_time(String working_end_time) {
		this.working_end_time = working_end_time;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile_no() {
		return mobile_no;
	}

	public void setMobile_no(String mobile_no) {
		this.mobile_no = mobile_no;
	}

	public String getBook_from() {
		return book_from;
	}

	public void setBook_from(String book_from) {
		this.book_from = book_from;
	}

	public String getStaff_user_id() {
		return staff_user_id;
	}

	public void setStaff_user_id(String staff_user_id) {
		this.staff_user_id = staff_user_id;
	}

	public String getProcess_status() {
		return process_status;
	}

	public void setProcess_status(String process_status) {
		this.process_status = process_status;
	}

	public String getRevision_no() {
		return revision_no;
	}

	public void setRevision_no(String revision_no) {
		this.revision_no = revision_no;
	}

	public String getAttendance_list_number_in_job_id() {
		return attendance_list_number_in_job_id;
	}

	public void setAttendance_list_number_in_job_id(
			String attendance_list_number_in_job_id) {
		this.attendance_list_number_in_job_id = attendance_list_number_in_job_id;
	}

	public String getAttendance_list_number_id() {
		return attendance_list_number_id;
	}

	public void setAttendance_list_number_id(String attendance_list_number_id) {
		this.attendance_list_number_id = attendance_list_number_id;
	}

	public String getList_number() {
		return list_number;
	}

	public void setList_number(String list_number) {
		this.list_number = list_number;
	}

	public String getIs_ops_confirm() {
		return is_ops_confirm;
	}

	public void setIs_ops_confirm(String is_ops_confirm) {
		this.is_ops_confirm = is_ops_confirm;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	
	
	public String getChecked_option() {
		return checked_option;
	}

	public void setChecked_option(String checked_option) {
		this.checked_option = checked_option;
	}

	public String getNet_hours() {
		return net_hours;
	}

	public void setNet_hours(String net_hours) {
		this.net_hours = net_hours;
	}
	public String getDcn_no() {
		return dcn_no;
	}

	public void setDcn_no(String dcn_no) {
		this.dcn_no = dcn_no;
	}
	
	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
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

	public String getDisplay_name() {
		return display_name;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	public String getCustomer_no() {
		return customer_no;
	}

	public void setCustomer_no(String customer_no) {
		this.customer_no = customer_no;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getVenue_id() {
		return venue_id;
	}

	public void setVenue_id(String venue_id) {
		this.venue_id = venue_id;
	}
	

}
