/*
 * Carries one wage payment record as strings: customer, working date, staff amount, two named
 * extra amounts, payment type and an adjustment, plus a list of working rates and a break time.
 * The nine-argument constructor fills every field except the rate list and break time, which only
 * their setters fill. Nothing is parsed or validated, so amounts and dates stay in whatever text
 * form the caller supplies.
 */
package com.valvadex.hitcc.job.model;

/**
 * 领取工资明细表的实体类
 */
public class Wallet {
	/**
	 * Leaves every field null so the record can be filled field by field through the setters.
	 */
	public Wallet() {
	}
	/**
	 * @param customer_name 顾客名称
	 * @param working_date 工作日期 
	 * @param staff_amount 员工工资
	 * @param misc_name 其他1名字
	 * @param misc_amount 其他1工资
	 * @param cpf_name  其他2名字
	 * @param cpf_amount  其他2工资
	 * @param payment_type  支付类型
	 * @param cpf_adjustment  cpf调整
	 * 
	 */
	
	public Wallet(String customer_name, String working_date, String staff_amount, String misc_name, String misc_amount,
			String cpf_name, String cpf_amount, String payment_type, String cpf_adjustment) {
		// Calls the Object constructor, which the compiler would also insert on its own.
		super();
		this.customer_name = customer_name;
		this.working_date = working_date;
		this.staff_amount = staff_amount;
		this.misc_name = misc_name;
		this.misc_amount = misc_amount;
		this.cpf_name = cpf_name;
		this.cpf_amount = cpf_amount;
		this.payment_type = payment_type;
		this.cpf_adjustment = cpf_adjustment;
	}


	/**
	 * Fields follow the constructors; their values come either from the nine-argument constructor
	 * or from the setters below.
	 */
	private String customer_name;
	private String working_date;
	private String staff_amount;    //员工工资
	private String misc_name;
	private String misc_amount;     //misc的工资
	private String cpf_name;        //cpf2 的名字
	private String cpf_amount;      //cpf2的工资
	private String payment_type;	
	private String cpf_adjustment;	
	/**
	 * The array is stored and returned by reference, so a caller that changes an element after
	 * setting or getting it changes the list this record holds.
	 */
	private String[] working_rate_list;	
	/**
	 * Not set by either constructor, so it stays null until setBreak_time is called.
	 */
	private String break_time;
	
	public String[] getWorking_rate_list() {
		return working_rate_list;
	}

	public void setWorking_rate_list(String[] working_rate_list) {
		this.working_rate_list = working_rate_list;
	}

	public String getBreak_time() {
		return break_time;
	}

	public void setBreak_time(String break_time) {
		this.break_time = break_time;
	}

	public String getCpf_adjustment() {
		return cpf_adjustment;
	}

	public void setCpf_adjustment(String cpf_adjustment) {
		this.cpf_adjustment = cpf_adjustment;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public String getCpf_amount() {
		return cpf_amount;
	}

	public String getCpf_name() {
		return cpf_name;
	}

	public String getMisc_amount() {
		return misc_amount;
	}

	public String getMisc_name() {
		return misc_name;
	}

	public String getStaff_amount() {
		return staff_amount;
	}

	public String getWorking_date() {
		return working_date;
	}

	public String getCustomer_name() {
		return customer_name;
	}
	
	public void setPayment_type(String payment_type) {
		this.payment_type = payment_type;
	}
	public void setCpf_amount(String cpf_amount) {
		this.cpf_amount = cpf_amount;
	}
	public void setCpf_name(String cpf_name) {
		this.cpf_name = cpf_name;
	}
	public void setMisc_amount(String misc_amount) {
		this.misc_amount = misc_amount;
	}
	public void setMisc_name(String misc_name) {
		this.misc_name = misc_name;
	}
	public void setStaff_amount(String staff_amount) {
		this.staff_amount = staff_amount;
	}
	public void setWorking_date(String working_date) {
		this.working_date = working_date;
	}
	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}
	
}
