/*
 * Builds fan records (code, nickname, avatar path) from JSON, and getListByArray runs
 * getInfoByJson on each array element's text. Absent or JSON-null keys become empty strings, so a
 * parsed record has no null fields.
 */
package com.midato.client.data;

import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粉丝的信息
 * **/
public class FengSiInfo extends BaseEntity{
	/**
	 * 粉丝的标识
	 * **/
	String code;
	/**
	 * 粉丝名称
	 * **/
	String nickName;
	/**
	 * 粉丝头像
	 * **/
	String imagepath;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getImagepath() {
		return imagepath;
	}
	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}
	/**
	 * Returns null when the text does not parse as a JSON object. The avatar path joins
	 * BaseConfig.url, a slash and tpicurl, so url "U" and tpicurl "p/a.jpg" give "U/p/a.jpg".
	 */
	public static FengSiInfo getInfoByJson(String json){
		FengSiInfo info=null;
		try {

			JSONObject rs=new JSONObject(json);
			info=new FengSiInfo();
			if(rs.has("code")&&!rs.isNull("code"))info.setCode(rs.getString("code"));//粉丝的标识
			else info.setCode("");
			if(rs.has("nickname")&&!rs.isNull("nickname")) 	info.setNickName(rs.getString("nickname"));//用户的昵称
			else 	info.setNickName("");

			if(rs.has("tpicurl")&&!rs.isNull("tpicurl")) 	info.setImagepath(BaseConfig.url+"/"+rs.getString("tpicurl"));//用户的照片
			else 	info.setImagepath("");
 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * Appends to the given list, or to a new one when list is null, and adds every result, null
	 * included.
	 */
	public static List<FengSiInfo> getListByArray(JSONArray array,List<FengSiInfo> list){
		if(list==null)list=new ArrayList<>();
		if(array!=null){
			for(int i=0;i<array.length();i++){
					try {
						list.add(getInfoByJson(array.get(i).toString()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}
		return list;
	}
}
