/*
 * Links one member id to one chat room id; both strings stay null until their setters run, and
 * nothing checks them.
 */
package com.valvadex.hitcc.model;

public class ObjMember {
	private String chatRoomId;
	private String memberId;

	public String getChatRoomId() {
		return chatRoomId;
	}

	public void setChatRoomId(String chatRoomId) {
		this.chatRoomId = chatRoomId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
}
