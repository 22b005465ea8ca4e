/*
 * Holds four package-private strings for a push notification: a type, its own id, a related id and
 * a parent id. They are set and read through plain accessors, and all are null until set.
 */
package com.valvadex.hitcc.job.model;

public class ObjPushNotif {
	String type;
	String id;
	String idRelated;
	String idParent;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getIdRelated() {
		return idRelated;
	}

	public String getIdParent() {
		return idParent;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setIdRelated(String idRelated) {
		this.idRelated = idRelated;
	}

	public void setIdParent(String idParent) {
		this.idParent = idParent;
	}
}
