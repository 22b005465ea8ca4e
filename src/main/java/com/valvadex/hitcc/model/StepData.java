package com.valvadex.hitcc.model;

/**
 * Steps counted on one day (today) for one user (login_id), stored by xUtils DbUtils; id is the primary key.
 */
public class StepData {
	private int id;
	private String today;
	private String step;
	private String login_id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getLogin_id() {
		return login_id;
	}

	public void setLogin_id(String login_id) {
		this.login_id = login_id;
	}
}
