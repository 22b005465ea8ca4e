/*
 * Holds one notification's id, content, status, time, favourite marker, delete flag, type and
 * ready-to-delete counter. The fields are package-private and reached through setters and getters.
 */
package com.valvadex.hitcc.job.model;

public class ObjNotif {
	String ID;
	String content;
	String status;
	long time;
	String fav;
	boolean isDelete;
	/**
	 * Starts at 1 rather than the int default of 0, so a notification whose type is never set
	 * reads as type 1.
	 */
	int type = 1;
	/**
	 * An int. An unset value reads as 0.
	 */
	int readyDel;

	public int getReadyDel() {
		return readyDel;
	}

	public void setReadyDel(int readyDel) {
		this.readyDel = readyDel;
	}

	public void setID(String _ID) {
		this.ID = _ID;
	}

	public void setContent(String _content) {
		this.content = _content;
	}

	public void setStatus(String _status) {
		this.status = _status;
	}

	public void setTime(long _time) {
		this.time = _time;
	}

	public void setFav(String _fav) {
		this.fav = _fav;
	}

	/**
	 * Writes isDelete. The matching getter is getDelete rather than isDelete.
	 */
	public void setDelete(boolean _isDel) {
		this.isDelete = _isDel;
	}

	public String getID() {
		return this.ID;
	}

	public String getContent() {
		return this.content;
	}

	public String getStatus() {
		return this.status;
	}

	public long getTime() {
		return this.time;
	}

	public String getFav() {
		return this.fav;
	}

	public boolean getDelete() {
		return this.isDelete;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
