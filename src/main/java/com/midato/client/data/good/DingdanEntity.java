/*
 * Builds DingdanEntity objects from JSON text: getInfoByJson parses one object, and getListByArray
 * hands each array element's text back to it. Every string field falls back to an empty string
 * when its key is missing or JSON null. The nested "orderGoodsList" array is parsed by
 * GoodInfo.getListByArray into the goods list.
 */
package com.midato.client.data.good;

import com.midato.client.core.BaseEntity;
import com.midato.client.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DingdanEntity extends BaseEntity {
	private String code;
	/**
	 * Holds the "dt" value after TimeUtil.timeStamp2Date has formatted it with the pattern
	 * yyyy-MM-dd HH:mm:ss, not the raw stamp.
	 */
	private String time;
	private String status;
	private String id;
	private String statusDesc;
	private String payStateDesc;
	/**
	 * Filled from the "shouhuoaddress" key; name and phone come from "shouhuoName" and
	 * "shouhuoPhone".
	 */
	private String dizi;
	private String name;
	private String phone;
	/**
	 * Kept as the JSON text of "price", while GoodInfo stores its price as a double.
	 */
	private String price;
	private List<GoodInfo> goods;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	public String getPayStateDesc() {
		return payStateDesc;
	}

	public void setPayStateDesc(String payStateDesc) {
		this.payStateDesc = payStateDesc;
	}

	public List<GoodInfo> getGoods() {
		return goods;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setGoods(List<GoodInfo> goods) {
		this.goods = goods;
	}

	public String getDizi() {
		return dizi;
	}

	public void setDizi(String dizi) {
		this.dizi = dizi;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Returns null only when the text is not a JSON object, because the constructor throws before
	 * info exists. A later JSONException, such as a non-array "orderGoodsList", still returns info
	 * with the fields set so far.
	 */
	public static DingdanEntity getInfoByJson(String json) {
		JSONObject rs;
		DingdanEntity info = null;
		try {
			rs = new JSONObject(json);
			info = new DingdanEntity();
			// The has/isNull pair treats a missing key and an explicit JSON null alike, so each
			// field ends up as an empty string rather than null.
			if (rs.has("orderCode") && !rs.isNull("orderCode"))
				info.setCode(rs.getString("orderCode"));
			else
				info.setCode("");
			if (rs.has("statusDesc") && !rs.isNull("statusDesc"))
				info.setStatusDesc(rs.getString("statusDesc"));
			else
				info.setStatusDesc("");
			if (rs.has("status") && !rs.isNull("status"))
				info.setStatus(rs.getString("status"));
			else
				info.setStatus("");
			if (rs.has("id") && !rs.isNull("id"))
				info.setId(rs.getString("id"));
			else
				info.setId("");

			if (rs.has("payStateDesc") && !rs.isNull("payStateDesc"))
				info.setPayStateDesc(rs.getString("payStateDesc"));
			else
				info.setPayStateDesc("");
			if (rs.has("price") && !rs.isNull("price"))
				info.setPrice(rs.getString("price"));
			else
				info.setPrice("");
			if (rs.has("dt") && !rs.isNull("dt")){
				info.setTime(TimeUtil.timeStamp2Date(rs.getString("dt"), "yyyy-MM-dd HH:mm:ss"));
			}else
				info.setTime("");
			if (rs.has("shouhuoaddress") && !rs.isNull("shouhuoaddress"))
				info.setDizi(rs.getString("shouhuoaddress"));
			else
				info.setDizi("");
			if (rs.has("shouhuoPhone") && !rs.isNull("shouhuoPhone"))
				info.setPhone(rs.getString("shouhuoPhone"));
			else
				info.setPhone("");
			if (rs.has("shouhuoName") && !rs.isNull("shouhuoName"))
				info.setName(rs.getString("shouhuoName"));
			else
				info.setName("");
			if (rs.has("orderGoodsList") && !rs.isNull("orderGoodsList"))
				info.setGoods(GoodInfo.getListByArray(rs.getJSONArray("orderGoodsList"), null));
			else
				info.setGoods(new ArrayList<GoodInfo>());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	/**
	 * Reads the string as milliseconds since the epoch and formats it in the default time zone;
	 * "0" with "yyyy-MM-dd" gives 1970-01-01 where that zone is UTC. A non-numeric string throws
	 * NumberFormatException here.
	 */
	public static String TimeStampToDate(String timestampString,String formats){
        Long timestamp = Long.parseLong(timestampString);
        String date = new SimpleDateFormat(formats).format(new Date(timestamp));
        return date;
    }
	/**
	 * Appends to the given list, or to a new one when it is null, and returns it; a null array
	 * leaves the list unchanged. An element that is not a JSON object adds a null entry.
	 */
	public static List<DingdanEntity> getListByArray(JSONArray array, List<DingdanEntity> list) {
		if (list == null)
			list = new ArrayList<DingdanEntity>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					list.add(getInfoByJson(array.get(i).toString()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				;
			}
		}
		return list;
	}
}
