/*
 * Plain mutable holder of nine fields, each with a matching getter and setter and no logic beyond
 * storing and returning the value. It is not Serializable.
 */
package com.valvadex.hitcc.model;

public class RankModel {

	private String user_id;
	private String name;
	private String nick_name;
	private String avatar_link;
	private String movement_step_id;
	private int step_count;
	private int praise_count;
	/**
	 * rank_no is stored as given. Nothing here orders instances by step_count or praise_count, so
	 * it stays 0 until a caller sets it.
	 */
	private int rank_no;
	/**
	 * is_praised is an int, not a boolean, so its accessor is getIs_praised and any int value, not
	 * only 0 or 1, is accepted.
	 */
	private int is_praised;

	public int getIs_praised() {
		return is_praised;
	}

	public void setIs_praised(int is_praised) {
		this.is_praised = is_praised;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getAvatar_link() {
		return avatar_link;
	}

	public void setAvatar_link(String avatar_link) {
		this.avatar_link = avatar_link;
	}

	public String getMovement_step_id() {
		return movement_step_id;
	}

	public void setMovement_step_id(String movement_step_id) {
		this.movement_step_id = movement_step_id;
	}

	public int getStep_count() {
		return step_count;
	}

	public void setStep_count(int step_count) {
		this.step_count = step_count;
	}

	public int getRank_no() {
		return rank_no;
	}

	public void setRank_no(int rank_no) {
		this.rank_no = rank_no;
	}

	public int getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(int praise_count) {
		this.praise_count = praise_count;
	}

}
