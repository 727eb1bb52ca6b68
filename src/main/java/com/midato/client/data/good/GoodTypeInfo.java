/*
 * Parses JSON text into GoodTypeInfo objects carrying a name, an id, a "companyName" value and a
 * "bindlin" value. The nested "goodsList" array becomes GoodInfo entries through
 * GoodInfo.getListByArray. getListByArray does the same for each element of an array.
 */
package com.midato.client.data.good;

import com.midato.client.core.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodTypeInfo extends BaseEntity{
	String name;
	/**
	 * Filled from "companyName"; code comes from "id".
	 */
	String productname;
	String code;
	String bindlin;
	List<GoodInfo> goods;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getProductname() {
		return productname;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public List<GoodInfo> getGoods() {
		return goods;
	}
	public void setGoods(List<GoodInfo> goods) {
		this.goods = goods;
	}
	
	public String getBindlin() {
		return bindlin;
	}
	public void setBindlin(String bindlin) {
		this.bindlin = bindlin;
	}
	/**
	 * Absent or null keys become empty strings, and an absent goodsList becomes an empty list.
	 * Null is returned only when the text is not a JSON object.
	 */
	public static GoodTypeInfo getInfoByJson(String json){
		JSONObject rs;
		GoodTypeInfo info=null;
		try {
			rs = new JSONObject(json);
			info=new GoodTypeInfo();
			if(rs.has("name") && !rs.isNull("name"))
				info.setName(rs.getString("name"));
			else
				info.setName("");
			if(rs.has("id") && !rs.isNull("id"))
				info.setCode(rs.getString("id"));
			else
				info.setCode("");
			if(rs.has("companyName") && !rs.isNull("companyName"))
				info.setProductname(rs.getString("companyName"));
			else
				info.setProductname("");
			if(rs.has("bindlin") && !rs.isNull("bindlin"))
				info.setBindlin(rs.getString("bindlin"));
			else
				info.setBindlin("");
			if(rs.has("goodsList") && !rs.isNull("goodsList"))
				info.setGoods(GoodInfo.getListByArray(rs.getJSONArray("goodsList"),null));
			else
				info.setGoods(new ArrayList<GoodInfo>());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	/**
	 * Appends each parsed element to the given list or a new one; a null array returns the list
	 * unchanged.
	 */
	public static List<GoodTypeInfo> getListByArray(JSONArray array,List<GoodTypeInfo> list){
		if(list==null)
			list=new ArrayList<GoodTypeInfo>();
		if(array!=null){
			for(int i=0 ;i<array.length();i++){
				try {
					list.add(getInfoByJson(array.get(i).toString()));
				} catch (JSONException e) {
					e.printStackTrace();
				};
			}
		}
		return list;
	}
}
