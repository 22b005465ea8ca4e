package com.valvadex.hitcc.job.model;

/**
 * Models one payment voucher as private String fields: voucher number and date, totals, operation
 * status, NRICFIN, staff name, payment mode, bank reference, reject description, CPF,
 * miscellaneous, voucher, net, adjustment and bank-charge amounts. The no-argument constructor
 * leaves all of them null. The thirteen-argument constructor fills every field except
 * bank_refer_no and reject_desc, which only their setters can set. Every amount is text, so no
 * relation between total, voucher, net and deduction values is kept by this class.
 */
public class ObjPayment {

	private  String voucherNo;
	private  String voucherDate;
	private  String totalAmount;
	private  String hasOperateStatus;
	private  String NRICFIN;
	private  String staffName;
	private  String paymentMode;
	private  String bank_refer_no;
	
	/**
	 * getBank_refer_no/setBank_refer_no and getBankReferNo/setBankReferNo below read and write the
	 * same field. A value set through either pair is visible through the other.
	 */
	public String getBank_refer_no() {
		return bank_refer_no;
	}
	public void setBank_refer_no(String bank_refer_no) {
		this.bank_refer_no = bank_refer_no;
	}
	public String getReject_desc() {
		return reject_desc;
	}
	public void setReject_desc(String reject_desc) {
		this.reject_desc = reject_desc;
	}
	/**
	 * Declared after its accessors. Java allows this, and nothing else in this class writes it.
	 */
	private  String reject_desc;
	private  String employeeCpfAmount;
	private  String miscPurchaseAmount;
	private  String voucherAmount;
	private  String netPaymentAmount;
	
	private String cpf_adjustment;
	private String bank_charges;
	public String getCpf_adjustment() {
		return cpf_adjustment;
	}
	public void setCpf_adjustment(String cpf_adjustment) {
		this.cpf_adjustment = cpf_adjustment;
	}
	public String getBank_charges() {
		return bank_charges;
	}
	public void setBank_charges(String bank_charges) {
		this.bank_charges = bank_charges;
	}
	public void setBankReferNo(String bank_refer_no) {
		this.bank_refer_no = bank_refer_no;
	}
	public String getBankReferNo() {
		return this.bank_refer_no;
	}
	public String getVoucherNo() {
		return voucherNo;
	}
	public void setVoucherNo(String voucherNo) {
		this.voucherNo = voucherNo;
	}
	public String getVoucherDate() {
		return voucherDate;
	}
	public void setVoucherDate(String voucherDate) {
		this.voucherDate = voucherDate;
	}
	public String getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}
	public String getHasOperateStatus() {
		return hasOperateStatus;
	}
	public void setHasOperateStatus(String hasOperateStatus) {
		this.hasOperateStatus = hasOperateStatus;
	}
	public String getNRICFIN() {
		return NRICFIN;
	}
	/**
	 * The parameter differs from NRICFIN only in the case of its first letter, so the assignment
	 * reaches the field without "this."
	 */
	public void setNRICFIN(String nRICFIN) {
		NRICFIN = nRICFIN;
	}
	public String getStaffName() {
		return staffName;
	}
	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}
	public String getPaymentMode() {
		return paymentMode;
	}
	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}
	public String getEmployeeCpfAmount() {
		return employeeCpfAmount;
	}
	public void setEmployeeCpfAmount(String employeeCpfAmount) {
		this.employeeCpfAmount = employeeCpfAmount;
	}
	public String getMiscPurchaseAmount() {
		return miscPurchaseAmount;
	}
	public void setMiscPurchaseAmount(String miscPurchaseAmount) {
		this.miscPurchaseAmount = miscPurchaseAmount;
	}
	public String getVoucherAmount() {
		return voucherAmount;
	}
	public void setVoucherAmount(String voucherAmount) {
		this.voucherAmount = voucherAmount;
	}
	public String getNetPaymentAmount() {
		return netPaymentAmount;
	}
	public void setNetPaymentAmount(String netPaymentAmount) {
		this.netPaymentAmount = netPaymentAmount;
	}
	
	/**
	 * Every field stays null until its setter is called.
	 */
	public ObjPayment() {
	}
	
	/**
	 * The voucher date comes first and the voucher number twelfth, between cpf_adjustment and
	 * bank_charges. All thirteen parameters are Strings, so a misplaced argument compiles and
	 * silently lands in the wrong field.
	 */
	public ObjPayment(String voucherDate, String totalAmount,
			String hasOperateStatus, String nRICFIN, String staffName,
			String paymentMode, String employeeCpfAmount,
			String miscPurchaseAmount, String voucherAmount,
			String netPaymentAmount,String cpf_adjustment,String voucherNo,String bank_charges) {
		super();
		this.voucherDate = voucherDate;
		this.totalAmount = totalAmount;
		this.hasOperateStatus = hasOperateStatus;
		NRICFIN = nRICFIN;
		this.staffName = staffName;
		this.paymentMode = paymentMode;
		this.employeeCpfAmount = employeeCpfAmount;
		this.miscPurchaseAmount = miscPurchaseAmount;
		this.voucherAmount = voucherAmount;
		this.netPaymentAmount = netPaymentAmount;
		this.cpf_adjustment = cpf_adjustment;
		this.voucherNo = voucherNo;
		this.bank_charges = bank_charges;
	}
	
	
}
