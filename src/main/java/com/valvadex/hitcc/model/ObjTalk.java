/*
 * Text-only record of one shared post: its content, like and comment counts, creator, creation and
 * update dates, and the share_post_id that ObjComment also carries. ObjHappening holds one of
 * these as its post.
 */
package com.valvadex.hitcc.model;

public class ObjTalk {
	private String post_content;
	/**
	 * The counts are strings, and nothing here keeps them in step with ObjHappening's comment
	 * list. Callers must update them explicitly.
	 */
	private String post_like_count;
	private String post_comment_count;
	private String post_created_by;
	private String post_created_date;
	private String post_updated_date;
	private String share_post_id;
	
	public String getShare_post_id() {
		return share_post_id;
	}

	public void setShare_post_id(String share_post_id) {
		this.share_post_id = share_post_id;
	}

	public String getPost_content() {
		return post_content;
	}

	public void setPost_content(String post_content) {
		this.post_content = post_content;
	}

	public String getPost_like_count() {
		return post_like_count;
	}

	public void setPost_like_count(String post_like_count) {
		this.post_like_count = post_like_count;
	}

	public String getPost_comment_count() {
		return post_comment_count;
	}

	public void setPost_comment_count(String post_comment_count) {
		this.post_comment_count = post_comment_count;
	}

	public String getPost_created_by() {
		return post_created_by;
	}

	public void setPost_created_by(String post_created_by) {
		this.post_created_by = post_created_by;
	}

	public String getPost_created_date() {
		return post_created_date;
	}

	public void setPost_created_date(String post_created_date) {
		this.post_created_date = post_created_date;
	}

	public String getPost_updated_date() {
		return post_updated_date;
	}

	public void setPost_updated_date(String post_updated_date) {
		this.post_updated_date = post_updated_date;
	}

}
