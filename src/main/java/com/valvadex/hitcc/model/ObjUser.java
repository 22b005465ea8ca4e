/*
 * Serializable base for a user record: login id, name, nickname, user_id and image URL, stored and
 * returned unchanged. InfoActivity shows nickName unless IsNullUtils.isNull flags it, then falls
 * back to name; ObjFriend inherits all five fields.
 */
package com.valvadex.hitcc.model;

import java.io.Serializable;

public class ObjUser implements Serializable {
	private String loginId;
	private String name;
	private String nickName;
	private String user_id;
	private String imgUrl;

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
