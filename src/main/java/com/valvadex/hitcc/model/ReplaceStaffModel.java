/*
 * Holds twenty-two string fields: shared context (ids, customer, venue, working window, email,
 * list_number) plus two parallel groups of six fields prefixed original_ and replace_. Every field
 * is a String with a plain getter and setter, so all values default to null and none is parsed or
 * checked. The class does not implement Serializable.
 */
package com.valvadex.hitcc.model;

public class ReplaceStaffModel {

	private String attendance_confirm_id;
	private String order_no;
	private String customer_name;
	private String venue_name;
	/**
	 * The working date and time values are four separate strings. Nothing here combines them into
	 * a moment or checks the start against the end.
	 */
	private String working_start_date;
	private String working_end_date;
	private String working_start_time;
	private String working_end_time;
	/**
	 * customer_email is stored as raw text, and its format is not checked.
	 */
	private String customer_email;
	/**
	 * The original_ and replace_ groups mirror each other field for field, but nothing links them.
	 * Setting replace_staff_id neither changes nor compares original_staff_id, so both may hold
	 * the same id.
	 */
	private String original_staff_id;
	private String original_staff_name;
	private String original_uen_no;
	private String original_employee_no;
	private String original_mobile_no;
	/**
	 * book_from is a free string in both groups. The two values may differ, and neither is matched
	 * against any fixed set of values here.
	 */
	private String original_book_from;
	private String replace_staff_id;
	private String replace_staff_name;
	private String replace_uen_no;
	private String replace_employee_no;
	private String replace_mobile_no;
	private String replace_book_from;
	/**
	 * list_number is text, not an int, so string comparison would put "10" before "9". It starts
	 * as null.
	 */
	private String list_number;

	/**
	 * Accessors follow the snake_case field names, so bean introspection reports properties such
	 * as attendance_confirm_id and replace_mobile_no. Renaming one changes the property name that
	 * name-based mapping relies on.
	 */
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

	public String getCustomer_email() {
		return customer_email;
	}

	public void setCustomer_email(String customer_email) {
		this.customer_email = customer_email;
	}

	public String getOriginal_staff_id() {
		return original_staff_id;
	}

	public void setOriginal_staff_id(String original_staff_id) {
		this.original_staff_id = original_staff_id;
	}

	public String getOriginal_staff_name() {
		return original_staff_name;
	}

	public void setOriginal_staff_name(String original_staff_name) {
		this.original_staff_name = original_staff_name;
	}

	public String getOriginal_uen_no() {
		return original_uen_no;
	}

	public void setOriginal_uen_no(String original_uen_no) {
		this.original_uen_no = original_uen_no;
	}

	public String getOriginal_employee_no() {
		return original_employee_no;
	}

	public void setOriginal_employee_no(String original_employee_no) {
		this.original_employee_no = original_employee_no;
	}

	public String getOriginal_mobile_no() {
		return original_mobile_no;
	}

	public void setOriginal_mobile_no(String original_mobile_no) {
		this.original_mobile_no = original_mobile_no;
	}

	public String getOriginal_book_from() {
		return original_book_from;
	}

	public void setOriginal_book_from(String original_book_from) {
		this.original_book_from = original_book_from;
	}

	public String getReplace_staff_id() {
		return replace_staff_id;
	}

	public void setReplace_staff_id(String replace_staff_id) {
		this.replace_staff_id = replace_staff_id;
	}

	public String getReplace_staff_name() {
		return replace_staff_name;
	}

	public void setReplace_staff_name(String replace_staff_name) {
		this.replace_staff_name = replace_staff_name;
	}

	public String getReplace_uen_no() {
		return replace_uen_no;
	}

	public void setReplace_uen_no(String replace_uen_no) {
		this.replace_uen_no = replace_uen_no;
	}

	public String getReplace_employee_no() {
		return replace_employee_no;
	}

	public void setReplace_employee_no(String replace_employee_no) {
		this.replace_employee_no = replace_employee_no;
	}

	public String getReplace_mobile_no() {
		return replace_mobile_no;
	}

	public void setReplace_mobile_no(String replace_mobile_no) {
		this.replace_mobile_no = replace_mobile_no;
	}

	public String getReplace_book_from() {
		return replace_book_from;
	}

	public void setReplace_book_from(String replace_book_from) {
		this.replace_book_from = replace_book_from;
	}

	public String getList_number() {
		return list_number;
	}

	public void setList_number(String list_number) {
		this.list_number = list_number;
	}

}
