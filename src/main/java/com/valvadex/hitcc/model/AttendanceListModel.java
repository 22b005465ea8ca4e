/*
 * Serializable holder for one attendance list row: an id, a list number, start and end working
 * dates, and customer and venue names. Every value is a String that is stored and returned exactly
 * as set, with no parsing or checks.
 */
package com.valvadex.hitcc.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * renaming a field changes it, and earlier serialized instances will then fail to deserialize.
 */
public class AttendanceListModel implements Serializable{
	private String attendance_list_number_id;
	private String list_number;
	private String start_working_date;
	private String end_working_date;
	private String customer_name;
	private String venue_name;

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

	public String getStart_working_date() {
		return start_working_date;
	}

	public void setStart_working_date(String start_working_date) {
		this.start_working_date = start_working_date;
	}

	public String getEnd_working_date() {
		return end_working_date;
	}

	public void setEnd_working_date(String end_working_date) {
		this.end_working_date = end_working_date;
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
	
	
}
