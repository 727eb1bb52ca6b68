package com.midato.client.data;

import java.util.List;

/**
 * 聊天会话的轮询状态: the session, the id of the last message received (the poll asks for
 * messages after it) and the handlers that get new messages.
 */
public class LiaotianStatusInfo {
	int id;
	String sessionid;
	NewMessEventHandler newMessEventHandler;
	/**
	 * Nothing sets it yet, so it stays null.
	 */
	NewMessEventHandler changeNumEventHandler;

	/**
	 * 新消息: called on the polling thread with an ArrayList.
	 */
	public interface NewMessEventHandler {
		void newMessage(List<ChatInfo> info);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public NewMessEventHandler getNewMessEventHandler() {
		return newMessEventHandler;
	}

	public void setNewMessEventHandler(NewMessEventHandler newMessEventHandler) {
		this.newMessEventHandler = newMessEventHandler;
	}

	public NewMessEventHandler getChangeNumEventHandler() {
		return changeNumEventHandler;
	}
}
