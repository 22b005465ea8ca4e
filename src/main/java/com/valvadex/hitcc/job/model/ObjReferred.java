package com.valvadex.hitcc.job.model;

/**
 * Holds a staff number, staff name and interview date, each a private String starting as null.
 */
public class ObjReferred {
	private String staffNo;
	private String staffName;
	private String InterviewDate;
	
	
	public String getStaffName() {
		return staffName;
	}
	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}
	public String getInterviewDate() {
		return InterviewDate;
	}
	public void setInterviewDate(String interviewDate) {
		// The field name starts with a capital letter, so the lower-case parameter does not shadow
		// it and no "this." is needed.
		InterviewDate = interviewDate;
	}
	public String getStaffNo() {
		return staffNo;
	}
	public void setStaffNo(String staffNo) {
		this.staffNo = staffNo;
	}
	
	
}
