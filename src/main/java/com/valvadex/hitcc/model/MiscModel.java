/*
 * Serializable per-user summary: user id, display name, uen_no, mobile number, a disagree reason,
 * a creation date and three total amounts. All are strings with plain accessors and no validation.
 */
package com.valvadex.hitcc.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field set changes the computed id and breaks
 * loading of earlier serialized copies.
 */
public class MiscModel implements Serializable{
	private String user_id;
	private String display_name;
	private String uen_no;
	private String disagree_reason;
	private String date_created;
	/**
	 * The three totals are text, so any sum or comparison needs parsing by the caller. Compared as
	 * strings, "100" sorts before "99".
	 */
	private String total_cpf_amount;
	private String mobile_no;
	private String total_misc_amount;
	private String total_working_amount;
	

	public String getUser_id() {
		return user_id;
	}


	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}


	public String getDisplay_name() {
		return display_name;
	}


	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}


	public String getUen_no() {
		return uen_no;
	}


	public void setUen_no(String uen_no) {
		this.uen_no = uen_no;
	}


	public String getDisagree_reason() {
		return disagree_reason;
	}


	public void setDisagree_reason(String disagree_reason) {
		this.disagree_reason = disagree_reason;
	}


	public String getDate_created() {
		return date_created;
	}


	public void setDate_created(String date_created) {
		this.date_created = date_created;
	}


	public String getTotal_cpf_amount() {
		return total_cpf_amount;
	}


	public void setTotal_cpf_amount(String total_cpf_amount) {
		this.total_cpf_amount = total_cpf_amount;
	}


	public String getMobile_no() {
		return mobile_no;
	}


	public void setMobile_no(String mobile_no) {
		this.mobile_no = mobile_no;
	}


	public String getTotal_misc_amount() {
		return total_misc_amount;
	}


	public void setTotal_misc_amount(String total_misc_amount) {
		this.total_misc_amount = total_misc_amount;
	}


	public String getTotal_working_amount() {
		return total_working_amount;
	}


	public void setTotal_working_amount(String total_working_amount) {
		this.total_working_amount = total_working_amount;
	}
	
	
	
	
}
