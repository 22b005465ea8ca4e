/*
 * Combines one ObjTalk post with its author's names, avatar, like status, photo path, a single
 * comment string and a list of ObjComment entries. The accessors store and return every object by
 * reference.
 */
package com.valvadex.hitcc.model;

import java.util.ArrayList;

/**
 * This class is not Serializable, although ObjComment is, so instances cannot go through Java
 * serialization as written.
 */
public class ObjHappening {
	private ObjTalk post;
	private String nick_name;
	private String name;
	private String avatar_link;// 头像地址
	private String like_status; // 是否可以赞
	/**
	 * commnet holds one string, while commnets holds the comment list. The two are independent,
	 * and setting one never updates the other.
	 */
	private String commnet;
	private ArrayList<ObjComment> commnets;
	private String post_like_nick_name;
	private String post_photo_path;// 所带图片地址

	public String getPost_photo_path() {
		return post_photo_path;
	}

	public void setPost_photo_path(String post_photo_path) {
		this.post_photo_path = post_photo_path;
	}

	public String getPost_like_nick_name() {
		return post_like_nick_name;
	}

	public void setPost_like_nick_name(String post_like_nick_name) {
		this.post_like_nick_name = post_like_nick_name;
	}

	public ObjTalk getPost() {
		return post;
	}

	public void setPost(ObjTalk post) {
		this.post = post;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar_link() {
		return avatar_link;
	}

	public void setAvatar_link(String avatar_link) {
		this.avatar_link = avatar_link;
	}

	public String getLike_status() {
		return like_status;
	}

	public void setLike_status(String like_status) {
		this.like_status = like_status;
	}

	public String getCommnet() {
		return commnet;
	}

	public void setCommnet(String commnet) {
		this.commnet = commnet;
	}

	public ArrayList<ObjComment> getCommnets() {
		return commnets;
	}

	public void setCommnets(ArrayList<ObjComment> commnets) {
		this.commnets = commnets;
	}
}
