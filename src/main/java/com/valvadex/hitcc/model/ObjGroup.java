/*
 * Plain holder of one group's id, name, photo and join time, read and written field by field
 * without checks; join_time is 0 until set, and unlike ObjChatRoom this class is not Serializable.
 */
package com.valvadex.hitcc.model;

public class ObjGroup {
	private String group_id;
	private String group_name;
	private String group_photo;
	private long join_time;

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getGroup_photo() {
		return group_photo;
	}

	public void setGroup_photo(String group_photo) {
		this.group_photo = group_photo;
	}

	public long getJoin_time() {
		return join_time;
	}

	public void setJoin_time(long join_time) {
		this.join_time = join_time;
	}
}
