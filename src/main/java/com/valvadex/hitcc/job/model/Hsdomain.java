/*
 * Carries one payment record as six plain strings. The one constructor fills every field. Setters
 * can replace any value later. Nothing is parsed or checked, so an amount or a date stays in
 * whatever text form the caller passes.
 */
package com.valvadex.hitcc.job.model;

public class Hsdomain {

	/**
	 * Every parameter is a String, so the compiler cannot catch two arguments given in the wrong
	 * order. Callers must keep the order amount, status, mode, voucher number, voucher date,
	 * receiver.
	 */
	public Hsdomain(String payable_amount, String payment_status,
			String payment_mode, String voucher_no, String voucher_date,String received_by) {
		super();
		this.payable_amount = payable_amount;
		this.payment_status = payment_status;
		this.payment_mode = payment_mode;
		this.voucher_no = voucher_no;
		this.voucher_date = voucher_date;
		this.received_by = received_by;
	}
	/**
	 * The amount and the date are kept as text. Any arithmetic or date comparison must parse them
	 * first.
	 */
	private String payable_amount;
	private String payment_status;
	private String payment_mode;
	private String voucher_no;
	private String voucher_date;
	private String received_by;
	
	public String getPayable_amount() {
		return payable_amount;
	}
	public void setPayable_amount(String payable_amount) {
		this.payable_amount = payable_amount;
	}
	public String getVoucher_date() {
		return voucher_date;
	}
	public void setVoucher_date(String voucher_date) {
		this.voucher_date = voucher_date;
	}

	public String getPayment_mode() {
		return payment_mode;
	}
	public void setPayment_mode(String payment_mode) {
		this.payment_mode = payment_mode;
	}
	public String getPayment_status() {
		return payment_status;
	}
	public void setPayment_status(String payment_status) {
		this.payment_status = payment_status;
	}
	public String getVoucher_no() {
		return voucher_no;
	}
	public void setVoucher_no(String voucher_no) {
		this.voucher_no = voucher_no;
	}
	public String getReceived_by() {
		return received_by;
	}
	public void setReceived_by(String received_by) {
		this.received_by = received_by;
	}
	
}
