package com.valvadex.hitcc.model;

/**
 * Holds a user's profile details as nine strings, login id first, with no parsing or checks, so
 * dateOfBirth and gender stay in whatever text form they arrive in. InfoActivity fills its mobile,
 * email, address and postal rows straight from this object.
 */
public class ObjUserDetail {
	private String loginId;
	private String userType;
	private String employeeNo;
	private String email;
	private String telephone;
	private String postal;
	private String dateOfBirth;
	private String address;
	/**
	 * InfoActivity.showGender maps "true" to male and "false" to female, ignoring case; null or
	 * any other text leaves the gender row blank.
	 */
	private String gender;

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getEmployeeNo() {
		return employeeNo;
	}

	public void setEmployeeNo(String employeeNo) {
		this.employeeNo = employeeNo;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getPostal() {
		return postal;
	}

	public void setPostal(String postal) {
		this.postal = postal;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
