/*
 * Serializable record for one comment on a shared post. It holds the author's id, nick name and
 * display name, the comment text, like count and creation time, and the share_post_id it belongs
 * to, all as strings.
 */
package com.valvadex.hitcc.model;

import java.io.Serializable;

public class ObjComment implements Serializable {
	private String comment_user_nick_name;
	private String comment_user_display_name;
	private String comment_id;
	private String share_post_id;
	private String commented_by;
	private String comment_text;
	/**
	 * comment_like_count is a string, so a local increment means parsing the value, adding to it
	 * and writing the text back.
	 */
	private String comment_like_count;
	private String created_at;
	/**
	 * Fixing the id at 1L keeps earlier serialized comments loadable after compatible field
	 * changes. This differs from the models here that rely on a computed id.
	 */
	private static final long serialVersionUID = 1L;

	public String getComment_user_nick_name() {
		return comment_user_nick_name;
	}

	public void setComment_user_nick_name(String comment_user_nick_name) {
		this.comment_user_nick_name = comment_user_nick_name;
	}

	public String getComment_user_display_name() {
		return comment_user_display_name;
	}

	public void setComment_user_display_name(String comment_user_display_name) {
		this.comment_user_display_name = comment_user_display_name;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getShare_post_id() {
		return share_post_id;
	}

	public void setShare_post_id(String share_post_id) {
		this.share_post_id = share_post_id;
	}

	public String getCommented_by() {
		return commented_by;
	}

	public void setCommented_by(String commented_by) {
		this.commented_by = commented_by;
	}

	public String getComment_text() {
		return comment_text;
	}

	public void setComment_text(String comment_text) {
		this.comment_text = comment_text;
	}

	public String getComment_like_count() {
		return comment_like_count;
	}

	public void setComment_like_count(String comment_like_count) {
		this.comment_like_count = comment_like_count;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	
}
