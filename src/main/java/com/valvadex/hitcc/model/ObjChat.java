/*
 * Mutable record of one chat message holding its participants, text, time, download state and read
 * state. getType and getContent split message into its first three characters and the rest; a null
 * or shorter message yields empty strings for both.
 */
package com.valvadex.hitcc.model;

/**
 * One chat message. message is a 3-letter type ("txt", "img", "aud", "fil") followed by the content.
 */
public class ObjChat {
	private String friendId;
	private String receiverId;
	private String senderId;
	private String senderName;
	private String message;
	private long createTime;
	/**
	 * Boolean flags use getIs... getters rather than the usual is... form.
	 */
	private boolean isReceive;
	private String localPath;
	private boolean isDownLoad;
	private String chatKey;
	private String status;
	private boolean isShowTime;
	/**
	 * Read state is kept as a String, not a boolean like the other flags.
	 */
	private String isReaded;

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public boolean getIsReceive() {
		return isReceive;
	}

	public void setIsReceive(boolean isReceive) {
		this.isReceive = isReceive;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public boolean getIsDownLoad() {
		return isDownLoad;
	}

	public void setIsDownLoad(boolean isDownLoad) {
		this.isDownLoad = isDownLoad;
	}

	public String getChatKey() {
		return chatKey;
	}

	public void setChatKey(String chatKey) {
		this.chatKey = chatKey;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean getIsShowTime() {
		return isShowTime;
	}

	/**
	 * The setter is named setShowTime while its getter is getIsShowTime.
	 */
	public void setShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}

	public String getIsReaded() {
		return isReaded;
	}

	public void setIsReaded(String isReaded) {
		this.isReaded = isReaded;
	}

	public String getType() {
		// "txthello" gives "txt"; "tx" or null gives "".
		return message == null || message.length() < 3 ? "" : message.substring(0, 3);
	}

	public String getContent() {
		// "txthello" gives "hello"; exactly "img" gives "", as does any message shorter than three
		// characters.
		return message == null || message.length() < 3 ? "" : message.substring(3);
	}
}
