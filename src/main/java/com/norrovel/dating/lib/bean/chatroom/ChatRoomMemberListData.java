/*
 * Wraps a map of member entries keyed by string; LinkedHashMap keeps the keys in insertion order
 * when iterated.
 */
package com.norrovel.dating.lib.bean.chatroom;

import java.util.LinkedHashMap;

public class ChatRoomMemberListData {
	LinkedHashMap<String, ChatRoomMemberListUserBean> data;

	public LinkedHashMap<String, ChatRoomMemberListUserBean> getData() {
		return data;
	}

	public void setData(LinkedHashMap<String, ChatRoomMemberListUserBean> data) {
		this.data = data;
	}

}
