/*
 * Extends ObjUser with five more string fields, so a friend carries the inherited login id, names,
 * user_id and image URL as well as its own id, pinyin, status, email and sort key; being an
 * ObjUser it is also Serializable.
 */
package com.valvadex.hitcc.model;

/**
 * A contact: the user columns come from ObjUser, friend_id and friend_pinyin from the friend table.
 */
public class ObjFriend extends ObjUser {
	private String friend_id;
	private String friend_pinyin;
	private String status;
	private String email;
	private String sortKey;

	public String getFriend_id() {
		return friend_id;
	}

	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
	}

	public String getFriend_pinyin() {
		return friend_pinyin;
	}

	public void setFriend_pinyin(String friend_pinyin) {
		this.friend_pinyin = friend_pinyin;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
}
