/*
 * Holds one chat session summary: its id, last message text, formatted time, and the two
 * participants A and B, each with a code, name and face image. getInfoByJson builds it from a JSON
 * object. getListByArray runs that parser over each element of a JSON array and appends the
 * results to a caller's list. Missing or JSON-null keys become empty strings, so a fully parsed
 * object has no null text fields.
 */
package com.midato.client.data;

import com.midato.client.core.BaseEntity;
import com.midato.client.utils.StringUtils;
import com.midato.client.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息类
 */
public class MessageInfo extends BaseEntity{
	/**
	 * 内容，备注，时间
	 */
	String content,remark,time;
	/**
	 * 会话id
	 */
	String sessionid;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getSessionid() {
		return sessionid;
	}
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
	/**
	 * 发送方
	 */
	String Ausercode,Ausername,Auserface,Ausershowface;
	public String getAusercode() {
		return Ausercode;
	}
	public void setAusercode(String ausercode) {
		Ausercode = ausercode;
	}
	public String getAusername() {
		return Ausername;
	}
	public void setAusername(String ausername) {
		Ausername = ausername;
	}
	public String getAuserface() {
		return Auserface;
	}
	public void setAuserface(String auserface) {
		Auserface = auserface;
	}
	public String getAusershowface() {
		return Ausershowface;
	}
	public void setAusershowface(String ausershowface) {
		Ausershowface = ausershowface;
	}
	/**
	 * 接收方
	 */
	String Busercode,Busername,Buserface,Busershowface;
	
	public String getBusercode() {
		return Busercode;
	}
	public void setBusercode(String busercode) {
		Busercode = busercode;
	}
	public String getBusername() {
		return Busername;
	}
	public void setBusername(String busername) {
		Busername = busername;
	}
	public String getBuserface() {
		return Buserface;
	}
	public void setBuserface(String buserface) {
		Buserface = buserface;
	}
	public String getBusershowface() {
		return Busershowface;
	}
	public void setBusershowface(String busershowface) {
		Busershowface = busershowface;
	}
	/**
	 * Returns null for blank text or for text that is not a JSON object. Otherwise it returns a
	 * new object whose fields are filled in order, so a JSONException thrown partway still returns
	 * the object, with the later fields left null.
	 */
	public static MessageInfo getInfoByJson(String json){
		MessageInfo info=null;
		if(StringUtils.isBlank(json)){
			info =null;
		}else{
				try {
					JSONObject rs = new JSONObject(json);
						info = new MessageInfo();
						if(rs.has("sessionId")&&!rs.isNull("sessionId")){
							info.setSessionid(rs.getString("sessionId"));
						}else info.setSessionid("");
						if(rs.has("lastMessage")&&!rs.isNull("lastMessage")){
							info.setContent(rs.getString("lastMessage"));
						}else info.setContent("");
						// lastDt is read as a string and handed, with the pattern "yyyy-MM-dd
						// HH:mm", to TimeUtil.timeStamp2Date, so time holds the formatted text
						// rather than the raw value.
						if(rs.has("lastDt")&&!rs.isNull("lastDt")){
							info.setTime(TimeUtil.timeStamp2Date(rs.getString("lastDt"), "yyyy-MM-dd HH:mm"));
						}else info.setTime("");
						
						if(rs.has("aCode")&&!rs.isNull("aCode")){
							info.setAusercode(rs.getString("aCode"));
						}else info.setAusercode("");
						if(rs.has("aName")&&!rs.isNull("aName")){
							info.setAusername(rs.getString("aName"));
						}else info.setAusername("");
						if(rs.has("aFace")&&!rs.isNull("aFace")){
							info.setAuserface(rs.getString("aFace"));
						}else info.setAuserface("");
						// The show face starts as a copy of the face value read just above; side B
						// does the same below.
						info.setAusershowface(info.getAuserface());
						
						if(rs.has("bCode")&&!rs.isNull("bCode")){
							info.setBusercode(rs.getString("bCode"));
						}else info.setBusercode("");
						if(rs.has("bName")&&!rs.isNull("bName")){
							info.setBusername(rs.getString("bName"));
						}else info.setBusername("");
						if(rs.has("bFace")&&!rs.isNull("bFace")){
							info.setBuserface(rs.getString("bFace"));
						}else info.setBuserface("");
						info.setBusershowface(info.getBuserface());
						
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
		}
		return info;
	}
	/**
	 * Appends into the given list, creating one when it is null, and returns it; a null or empty
	 * array returns the list unchanged. Elements whose text is blank or not valid JSON yield null
	 * from getInfoByJson and are not added.
	 */
	public static List<MessageInfo> getListByArray(List<MessageInfo> list,JSONArray array){
		if(list==null)list = new ArrayList<MessageInfo>();
		if(array!=null&&array.length()!=0){
			MessageInfo info = null;
			for(int i=0;i<array.length();i++){
				try {
					info = getInfoByJson(array.get(i).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(info!=null)list.add(info);
			}
		}
		return list;
	}
	
}
