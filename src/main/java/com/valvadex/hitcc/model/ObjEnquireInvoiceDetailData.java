/*
 * Plain, non-serializable row of four strings: amountSg, staffName, uenNO and workingDate. It has
 * getters and setters and does no conversion.
 */
package com.valvadex.hitcc.model;

public class ObjEnquireInvoiceDetailData {

	/**
	 * amountSg is text, so totalling rows requires the caller to parse each value and handle null.
	 */
	private String amountSg;
	private String staffName;
	private String uenNO;
	private String workingDate;

	public String getWorkingDate() {
		return workingDate;
	}

	public void setWorkingDate(String workingDate) {
		this.workingDate = workingDate;
	}


	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getUenNO() {
		return uenNO;
	}

	public void setUenNO(String uenNO) {
		this.uenNO = uenNO;
	}

	public String getAmountSg() {
		return amountSg;
	}

	public void setAmountSg(String amountSg) {
		this.amountSg = amountSg;
	}

}
