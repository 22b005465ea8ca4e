/*
 * Holds four strings, two for punch-in and two for punch-out, each behind a getter and setter that
 * pass the value straight through with no parsing.
 */
package com.valvadex.hitcc.model;

/**
 * Unlike several sibling holders, it does not implement Serializable, and every field starts as
 * null.
 */
public class Punch {
	private String punch_out_time;	
	private String punch_out;
	private String punch_in_time;
	private String punch_in;
	
	public String getPunch_out_time() {
		return punch_out_time;
	}
	public void setPunch_out_time(String punch_out_time) {
		this.punch_out_time = punch_out_time;
	}
	public String getPunch_out() {
		return punch_out;
	}
	public void setPunch_out(String punch_out) {
		this.punch_out = punch_out;
	}
	public String getPunch_in_time() {
		return punch_in_time;
	}
	public void setPunch_in_time(String punch_in_time) {
		this.punch_in_time = punch_in_time;
	}
	public String getPunch_in() {
		return punch_in;
	}
	public void setPunch_in(String punch_in) {
		this.punch_in = punch_in;
	}
	
	
}
