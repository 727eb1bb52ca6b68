/*
 * Turns JSON text into GoodInfo objects, singly through getInfoByJson or for a whole array through
 * getListByArray, which reparses each element's text. Missing or null string keys become empty
 * strings, and a missing price becomes 0. The picture path comes from a top-level "picurl" or from
 * one inside a nested "goods" object. The display path puts BaseConfig.url in front of that
 * picture path.
 */
package com.midato.client.data.good;

import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodInfo extends BaseEntity {
	String name;
	/**
	 * Filled from the JSON "id" key.
	 */
	String code;
	double price;
	String unit;
	String imagepath;
	String showimagepath;
	String size;
	String sumPrice;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSumPrice() {
		return sumPrice;
	}

	public void setSumPrice(String sumPrice) {
		this.sumPrice = sumPrice;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public String getShowimagepath() {
		return showimagepath;
	}

	public void setShowimagepath(String showimagepath) {
		this.showimagepath = showimagepath;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Returns null when the text is not a JSON object. A later JSONException, such as a "goods"
	 * value that is not an object, returns the fields set so far.
	 */
	public static GoodInfo getInfoByJson(String json) {
		JSONObject rs;
		GoodInfo info = null;
		try {
			rs = new JSONObject(json);
			info = new GoodInfo();
			if (rs.has("name") && !rs.isNull("name"))
				info.setName(rs.getString("name"));
			else
				info.setName("");
			if (rs.has("id") && !rs.isNull("id"))
				info.setCode(rs.getString("id"));
			else
				info.setCode("");
			if (rs.has("unit") && !rs.isNull("unit"))
				info.setUnit(rs.getString("unit"));
			else
				info.setUnit("");
			if (rs.has("size") && !rs.isNull("size"))
				info.setSize(rs.getString("size"));
			else
				info.setSize("");
			if (rs.has("sumPrice") && !rs.isNull("sumPrice"))
				info.setSumPrice(rs.getString("sumPrice"));
			else
				info.setSumPrice("");
			if (rs.has("price") && !rs.isNull("price"))
				info.setPrice(rs.getDouble("price"));
			else
				info.setPrice(0);
			// Both paths start empty, so they stay empty when neither picture source is present or
			// the nested lookup throws.
			info.setImagepath("");
			info.setShowimagepath("");
			// A top-level "picurl" wins over the nested one; {"picurl":"a.png"} gives imagepath
			// "a.png" and showimagepath BaseConfig.url + "a.png".
			if (rs.has("picurl") && !rs.isNull("picurl")) {
				info.setImagepath(rs.getString("picurl"));
				info.setShowimagepath(BaseConfig.url + rs.getString("picurl"));
			}else if(rs.has("goods") && !rs.isNull("goods")){
				JSONObject rt=rs.getJSONObject("goods");
				if (rt.has("picurl") && !rt.isNull("picurl")) {
					info.setImagepath(rt.getString("picurl"));
					info.setShowimagepath(BaseConfig.url + rt.getString("picurl"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Appends into the given list, or a new one when it is null, and returns it; a null array
	 * leaves the list unchanged. An element that is not a JSON object adds a null entry, since
	 * getInfoByJson returns null for it.
	 */
	public static List<GoodInfo> getListByArray(JSONArray array, List<GoodInfo> list) {
		if (list == null)
			list = new ArrayList<GoodInfo>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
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
