/*
 * Serializable holder of twelve string fields, each with a getter and setter and no validation, so
 * every value defaults to null and is returned exactly as set. With no declared serialVersionUID,
 * the runtime computes one from the class, and adding or removing a field stops older serialized
 * copies from reading back.
 */
package com.valvadex.hitcc.model;

import java.io.Serializable;

public class StaffModel implements Serializable{
	private String user_id;
	private String display_name;
	private String gender;
	/**
	 * uen_no, employee_no and mobile_no are unchecked strings, so leading zeros and any formatting
	 * survive as given.
	 */
	private String uen_no;
	private String employee_no;
	private String mobile_no;
	private String nationality;
	private String staff_grade;
	private String company_code;
	private String book_from;
	/**
	 * attendance_confirm_id is null until set, and no method here reads it together with any other
	 * field.
	 */
	private String attendance_confirm_id;
	/**
	 * isCheck is camelCase and a String rather than a boolean. Its getter is therefore getIsCheck,
	 * and JavaBeans introspection names the property isCheck, not check. Any text, or null, is
	 * stored.
	 */
	private String isCheck;
	
	public String getIsCheck() {
		return isCheck;
	}
	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}
	public String getDisplay_name() {
		return display_name;
	}
	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getUen_no() {
		return uen_no;
	}
	public void setUen_no(String uen_no) {
		this.uen_no = uen_no;
	}
	public String getMobile_no() {
		return mobile_no;
	}
	public void setMobile_no(String mobile_no) {
		this.mobile_no = mobile_no;
	}
	public String getNationality() {
		return nationality;
	}
	public void setNationality(String nationality) {
		this.nationality = nationality;
	}
	public String getStaff_grade() {
		return staff_grade;
	}
	public void setStaff_grade(String staff_grade) {
		this.staff_grade = staff_grade;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getEmployee_no() {
		return employee_no;
	}
	public void setEmployee_no(String employee_no) {
		this.employee_no = employee_no;
	}
	public String getCompany_code() {
		return company_code;
	}
	public void setCompany_code(String company_code) {
		this.company_code = company_code;
	}
	public String getBook_from() {
		return book_from;
	}
	public void setBook_from(String book_from) {
		this.book_from = book_from;
	}
	public String getAttendance_confirm_id() {
		return attendance_confirm_id;
	}
	public void setAttendance_confirm_id(String attendance_confirm_id) {
		this.attendance_confirm_id = attendance_confirm_id;
	}
	
	
	
}
