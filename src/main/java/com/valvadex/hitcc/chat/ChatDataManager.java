/*
 * Holds two static lists of chat rooms that live for the whole process: one for all rooms and one
 * for group rooms.
 */
package com.valvadex.hitcc.chat;

import com.valvadex.hitcc.model.ObjChatRoom;

import java.util.ArrayList;

public class ChatDataManager {
	/**  所有聊天室列表数据 */
	public static ArrayList<ObjChatRoom> ALL_CHAT_ROOMS = new ArrayList<ObjChatRoom>();
	
	/**  所有群组列表数据 */
	public static ArrayList<ObjChatRoom> GROUP_CHAT_ROOMS = new ArrayList<ObjChatRoom>();

}
