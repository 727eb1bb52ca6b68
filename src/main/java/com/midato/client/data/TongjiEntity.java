/*
 * Turns a statistics response into labelled counts. getList digs into the first element of the
 * response's "content" array for its "valInfos" array, getListByJson parses each entry, and
 * getInfoFromJson maps "value", "image" and "sum" to name, url and shu. Missing or null keys
 * become "".
 */
package com.midato.client.data;

import com.midato.client.core.BaseEntity;
import com.norrotec.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TongjiEntity extends BaseEntity{
	/**
	 * 标签
	 */
	String name;
	/**
	 * 数量
	 */
	String shu;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getShu() {
		return shu;
	}
	public void setShu(String shu) {
		this.shu = shu;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 图片地址
	 */
	String url;
	/**
	 * Appends into the given list, creating it when null. A null argument, a missing or non-array
	 * "content", or a JSONException returns the list as it stands.
	 */
	public static List<TongjiEntity> getList(String array,List<TongjiEntity> list){
		if(list==null)list = new ArrayList<TongjiEntity>();
		if(array!=null){
			try {
				JSONObject rs = new JSONObject(array);
				JSONArray content1 = null;
				if(rs.has("content")&&!rs.isNull("content")){
					try {
						content1 = rs.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(content1==null)return list;
				// Only the first element of "content" is read; an empty array makes get(0) throw,
				// which is caught below and leaves the list unchanged.
				JSONObject rss = (JSONObject) content1.get(0);
				if(rss.has("valInfos")&&!rss.isNull("valInfos")){
					 JSONArray content = rss.getJSONArray("valInfos");
					 list = getListByJson(content, list);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return list;
	}
	/**
	 * Takes an already parsed array; null results from blank or invalid elements are skipped
	 * rather than added.
	 */
	public static List<TongjiEntity> getListByJson(JSONArray array,List<TongjiEntity> list){
		if(list==null)list = new ArrayList<TongjiEntity>();
		if(array!=null){
			for(int i=0;i<array.length();i++){
				try {
					TongjiEntity info = getInfoFromJson(array.get(i).toString());
					if(info!=null)list.add(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
	/**
	 * Blank text or text that is not a JSON object returns null; otherwise every field is set,
	 * falling back to "".
	 */
	public static TongjiEntity getInfoFromJson(String json){
		TongjiEntity info=null;
		if(StringUtils.isBlank(json)){
			info =null;
		}else{
				try {
					JSONObject rs = new JSONObject(json);
						info = new TongjiEntity();
						if(rs.has("value")&&!rs.isNull("value")){
							info.setName(rs.getString("value"));
						}else info.setName("");
						if(rs.has("image")&&!rs.isNull("image")){
							info.setUrl(rs.getString("image"));
						}else info.setUrl("");
						if(rs.has("sum")&&!rs.isNull("sum")){
							info.setShu(rs.getString("sum"));
						}else info.setShu("");
						
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
		}
		return info;
	}
}
