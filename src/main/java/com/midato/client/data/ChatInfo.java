/*
 * Holds one chat message read from JSON, together with enums for the message kind and the sender
 * side. getListByArray turns each array element into text and passes it to getInfoByJson, keeping
 * non-null results in the given list or a new one. Parsing fills message, id, relationCode and
 * date. chatType, userType and userCode stay null unless a caller sets them.
 */
package com.midato.client.data;

import com.midato.client.core.BaseEntity;
import com.midato.client.utils.TimeUtil;
import com.norrotec.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatInfo extends BaseEntity {
	 ChatType chatType;
	 ChartUser userType;
	 String message;
	 String date;
	 int id;
	 String relationCode;
	 String userCode;
	 
	public static enum ChatType {
        img, text
    }
	public static enum ChartUser {
	    mine, other
	}
	
	
	  
 public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChartUser getUserType() {
		return userType;
	}

	public void setUserType(ChartUser userType) {
		this.userType = userType;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRelationCode() {
		return relationCode;
	}

	public void setRelationCode(String relationCode) {
		this.relationCode = relationCode;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	/**
	 * Returns null for blank or non-object text. Otherwise it returns an instance, which may be
	 * only partly filled if a later key fails to read.
	 */
	public static ChatInfo getInfoByJson(String json){
	 	ChatInfo info=null;
	 	if(!StringUtils.isBlank(json)){
	 		try {
				
	 			JSONObject rs =new JSONObject(json);
	 			info=new ChatInfo();
				if(rs.has("content")&&!rs.isNull("content")){
					info.setMessage(rs.getString("content"));
				}else{
					info.setMessage("");
				}
				if(rs.has("id")&&!rs.isNull("id")){
					// getInt throws for a non-numeric id such as "abc". The instance is then
					// returned with its message already set, while relationCode and date stay
					// null.
					info.setId(rs.getInt("id"));
				}else{
					info.setId(0);
				}
				if(rs.has("relationCode")&&!rs.isNull("relationCode")){
					info.setRelationCode(rs.getString("relationCode"));
				}else{
					info.setRelationCode("");
				}
				if(rs.has("dt")&&!rs.isNull("dt")){
					// The raw "dt" text goes to TimeUtil.timeStamp2Date with the pattern "MM-dd
					// HH:mm". Prefixing "" does not change the string.
					info.setDate(TimeUtil.timeStamp2Date(""+rs.getString("dt"), "MM-dd HH:mm"));
				}else{
					info.setDate("");
				}
				
	 		}catch (JSONException e) {
				e.printStackTrace();
			}
	 	}
	 	return info;
	}
	public static List<ChatInfo> getListByArray(JSONArray array,List<ChatInfo> list){
	 	if(list==null){
	 		list=new ArrayList<ChatInfo>();
	 	}
	 	if(array!=null){
	 		for(int i=0;i<array.length();i++){
	 			ChatInfo info;
				try {
					info = getInfoByJson(array.get(i).toString());
					if(info!=null){
		 				list.add(info);
		 			}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	 			
	 		}
	 	}
	 	return list;
	}
}
