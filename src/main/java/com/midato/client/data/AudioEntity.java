/*
 * Holds one audio item read from JSON: the name from "name", the url from "path" and the id from
 * "workid", each stored as an empty string when missing or null. getListByJson turns each array
 * element into text, parses it with getInfoFromJson and keeps non-null results, adding them to the
 * given list or to a new one. isxuan starts false, isbo true and Type 2, and parsing never changes
 * them.
 */
package com.midato.client.data;

import com.midato.client.core.BaseEntity;
import com.norrotec.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioEntity extends BaseEntity{
    
   String name;
   String url;
   String id;
   boolean isxuan=false;
   boolean isbo=true;
   
   int Type=2;
   public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public String getUrl() {
	return url;
}
public void setUrl(String url) {
	this.url = url;
}

public String getId() {
	return id;
}
public void setId(String id) {
	this.id = id;
}
/**
 * Returns the same flag as isIsxuan below.
 */
public boolean isxuan() {
	return isxuan;
}
public void setIsxuan(boolean isxuan) {
	this.isxuan = isxuan;
}

public boolean isIsxuan() {
	return isxuan;
}
public boolean isIsbo() {
	return isbo;
}
public void setIsbo(boolean isbo) {
	this.isbo = isbo;
}

public int getType() {
	return Type;
}
public void setType(int type) {
	Type = type;
}
public static List<AudioEntity> getListByJson(JSONArray array,List<AudioEntity> list){
	if(list==null){
		list=new ArrayList<AudioEntity>();
	}
	if(array!=null){
		for(int i=0;i<array.length();i++){
			try {
				AudioEntity info=getInfoFromJson(array.get(i).toString());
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
/**
 * Returns null for blank text or text that is not a JSON object, because the instance is created
 * only after the JSON parses.
 */
public static AudioEntity getInfoFromJson(String json){
	   AudioEntity info=null;
	   if(StringUtils.isBlank(json)){
		   info=null;
	   }
	   else{
		   try {
			JSONObject rs=new JSONObject(json);
			info=new AudioEntity();
			if(rs.has("name")&&!rs.isNull("name")){
				info.setName(rs.getString("name"));
			}else{
				info.setName("");
			}
			if(rs.has("path")&&!rs.isNull("path")){
				info.setUrl(rs.getString("path"));
			}else{
				info.setUrl("");
			}
			if(rs.has("workid")&&!rs.isNull("workid")){
				info.setId(rs.getString("workid"));
			}else{
				info.setId("");
			}
		  }catch (JSONException e) {
			e.printStackTrace();
		}
	   }
	   return info;
}
}
