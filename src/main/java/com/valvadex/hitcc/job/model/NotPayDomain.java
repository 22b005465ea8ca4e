/*
 * Stores six string fields about a voucher, including its amount, date, acknowledgement flag, paid
 * mode and bank charges. It can be built fully through the six-argument constructor, or empty
 * through the no-argument one and then filled by setters.
 */
package com.valvadex.hitcc.job.model;

public class NotPayDomain {
	
	private String voucher_no;
	private String payable_amount;
	private String voucher_date;
	/**
	 * This acknowledgement value is a String rather than a boolean, so its meaning depends on
	 * whatever text the source supplies.
	 */
	private String is_acknowledged;
	private String paid_mode;
	private String bank_charges;
	
	/**
	 * The order of these String parameters is not the same as the setter order below. Because
	 * every parameter is a String, a swapped argument compiles without error.
	 */
	public NotPayDomain(String voucher_no, String payable_amount,
			String voucher_date, String is_acknowledged,String paid_mode,String bank_charges) {
		super();
		this.voucher_no = voucher_no;
		this.payable_amount = payable_amount;
		this.voucher_date = voucher_date;
		this.is_acknowledged = is_acknowledged;
		this.paid_mode = paid_mode;
		this.bank_charges = bank_charges;
	}
	
	public String getPaid_mode() {
		return paid_mode;
	}
	public void setPaid_mode(String paid_mode) {
		this.paid_mode = paid_mode;
	}
	/**
	 * Leaves every field null until the matching setters are called.
	 */
	public NotPayDomain() {
	}
	public String getVoucher_no() {
		return voucher_no;
	}
	public void setVoucher_no(String voucher_no) {
		this.voucher_no = voucher_no;
	}
	public String getIs_acknowledged() {
		return is_acknowledged;
	}
	public void setIs_acknowledged(String is_acknowledged) {
		this.is_acknowledged = is_acknowledged;
	}
	public String getVoucher_date() {
		return voucher_date;
	}
	public void setVoucher_date(String voucher_date) {
		this.voucher_date = voucher_date;
	}
	public String getPayable_amount() {
		return payable_amount;
	}
	public void setPayable_amount(String payable_amount) {
		this.payable_amount = payable_amount;
	}
	public String getBank_charges() {
		return bank_charges;
	}
	public void setBank_charges(String bank_charges) {
		this.bank_charges = bank_charges;
	}
	
}
