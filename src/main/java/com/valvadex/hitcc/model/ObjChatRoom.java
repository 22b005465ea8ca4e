/*
 * Serializable holder for one chat-room row: ids, name, avatar, last message text, update time,
 * member count and read and display flags, each kept and returned by a plain getter and setter
 * with no checks. Until set, the strings are null, group, read and display are false, and
 * updateTime and groupMemers are 0.
 */
package com.valvadex.hitcc.model;

import java.io.Serializable;

/**
 * Because it implements Serializable and every field is a String or a primitive, whole instances
 * can be put into an Intent or Bundle as Serializable extras with no further code.
 */
public class ObjChatRoom implements Serializable {
	private String chatRoomId;
	private String receiverId;
	private String chatRoomName;
	private String chatRoomAvator;
	private boolean group;
	private String lastMessage;
	private long updateTime;
	private int groupMemers;
	private boolean read;
	private boolean display;

	public String getChatRoomId() {
		return chatRoomId;
	}

	public void setChatRoomId(String chatRoomId) {
		this.chatRoomId = chatRoomId;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getChatRoomName() {
		return chatRoomName;
	}

	public void setChatRoomName(String chatRoomName) {
		this.chatRoomName = chatRoomName;
	}

	public String getChatRoomAvator() {
		return chatRoomAvator;
	}

	public void setChatRoomAvator(String chatRoomAvator) {
		this.chatRoomAvator = chatRoomAvator;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getGroupMemers() {
		return groupMemers;
	}

	public void setGroupMemers(int groupMemers) {
		this.groupMemers = groupMemers;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isDisplay() {
		return display;
	}

	public void setDisplay(boolean display) {
		this.display = display;
	}
}
