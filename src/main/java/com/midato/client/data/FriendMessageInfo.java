/*
 * Holds one friend-invitation message between an inviting side (fields starting with a) and a
 * receiving side (fields starting with b), parsed from a JSON object. All string fields start as
 * "" and status starts at 0, so a missing key leaves that default rather than null. getListByArray
 * runs each array element through getInfoByJson and keeps only non-null results.
 */
package com.midato.client.data;

import com.midato.client.core.BaseEntity;
import com.norrotec.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendMessageInfo extends BaseEntity {
	/**
	 * 邀请好友的内容
	 * **/
	String content ="";
	/**
	 * 邀请好友的说明
	 * **/
	String remark ="";
	/**
	 * 标识
	 * **/
	String code ="";
	/**
	 * 接受好友方的名称
	 * **/
	String bName ="";
	/**
	 * 接受好友方的标识
	 * **/
	String bcode ="";
	/**
	 * 接受好友方的真实头像
	 * **/
	String bFace ="";
	/**
	 * 接受好友的原始头像
	 * **/
	String bShowFace ="";
	
	/**
	 * 邀请好友方的名称
	 * **/
	String aName ="";
	/**
	 * 邀请好友方的标识
	 * **/
	String acode ="";
	/**
	 * 邀请好友的真实头像
	 * **/
	String aFace ="";
	/**
	 * 邀请好友的原始头像
	 * **/
	String aShowFace ="";
	/**
	 * 好友邀请的结果 1表示的已经同意,0表示等待通过，,-1表示拒绝
	 * **/
	int status=0;
	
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
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getbName() {
		return bName;
	}
	public void setbName(String bName) {
		this.bName = bName;
	}
	public String getBcode() {
		return bcode;
	}
	public void setBcode(String bcode) {
		this.bcode = bcode;
	}
	public String getbFace() {
		return bFace;
	}
	public void setbFace(String bFace) {
		this.bFace = bFace;
	}
	public String getbShowFace() {
		return bShowFace;
	}
	public void setbShowFace(String bShowFace) {
		this.bShowFace = bShowFace;
	}
	public String getaName() {
		return aName;
	}
	public void setaName(String aName) {
		this.aName = aName;
	}
	public String getAcode() {
		return acode;
	}
	public void setAcode(String acode) {
		this.acode = acode;
	}
	public String getaFace() {
		return aFace;
	}
	public void setaFace(String aFace) {
		this.aFace = aFace;
	}
	public String getaShowFace() {
		return aShowFace;
	}
	public void setaShowFace(String aShowFace) {
		this.aShowFace = aShowFace;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * Returns null for blank text or text that is not a JSON object. A JSONException after that
	 * point leaves a partly filled object, which is still returned.
	 */
	public static FriendMessageInfo getInfoByJson(String json){
		FriendMessageInfo info=null;
		if(StringUtils.isBlank(json)){
			info=null;
		}else{
			try {
				JSONObject rs=new JSONObject(json);
				info=new FriendMessageInfo();
				if(rs.has("id")&&!rs.isNull("id"))info.setCode(rs.getString("id"));
				if(rs.has("message")&&!rs.isNull("message"))info.setRemark(rs.getString("message"));
		
				if(rs.has("bCode")&&!rs.isNull("bCode"))info.setBcode(rs.getString("bCode"));
				if(rs.has("aName")&&!rs.isNull("aName"))info.setaName(rs.getString("aName"));
				if(rs.has("aCode")&&!rs.isNull("aCode"))info.setAcode(rs.getString("aCode"));
				// The same face string goes into both aFace and aShowFace, and the b side below
				// works the same way, so the real and shown avatars start equal.
				if(rs.has("aFace")&&!rs.isNull("aFace")){
					info.setaFace(rs.getString("aFace"));
					info.setaShowFace(rs.getString("aFace"));
				}
		
				if(rs.has("bName")&&!rs.isNull("bName"))info.setbName(rs.getString("bName"));
				if(rs.has("bFace")&&!rs.isNull("bFace")){
					info.setbFace(rs.getString("bFace"));
					info.setbShowFace(rs.getString("bFace"));
				}
		
				// Wire codes map "+" to 1, "-" to 0 and "REJ" to -1. Any other code, for example
				// "X", leaves status at its initial 0, the same value as pending.
				if(rs.has("status")&&!rs.isNull("status")){
					if(rs.getString("status").equals("+")){
						info.setStatus(1);//+表示同意
					}else if(rs.getString("status").equals("-")){
						info.setStatus(0);//-表示等待通过
					}
					//-1表示拒绝
					else if(rs.getString("status").equals("REJ")){
						info.setStatus(-1);
					}
				}
			
		
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}
	/**
	 * Takes the list first and the array second. Appends to the given list, or to a new one when
	 * list is null, and a null or empty array returns the list as is.
	 */
	public static List<FriendMessageInfo> getListByArray(List<FriendMessageInfo> list,JSONArray array){
		if(list==null)list=new ArrayList<>();
		if(array!=null&&array.length()!=0){
			FriendMessageInfo info=null;
			for(int i=0; i<array.length();i++){

				try {
					info=getInfoByJson(array.get(i).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Null results from blank elements are skipped rather than added.
				if(info!=null)list.add(info);
			}
		}
		return list;
	}
}
