/*
 * Parses one JSON object into a ShouhuodizhiInfo holding an id, a name, a phone and an address.
 * Missing or null keys become empty strings.
 */
package com.midato.client.data.good;

import com.midato.client.core.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ShouhuodizhiInfo extends BaseEntity {
	/**
	 * Taken from the "id" key; tel comes from "phone".
	 */
	String code;
	String name;
	String tel;
	String address;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Unlike the other parsers in this package, any JSONException returns null rather than a
	 * partly filled object. A null result therefore means some step of the parse threw.
	 */
	public static ShouhuodizhiInfo getInfoByJson(String json) {
		JSONObject rs;
		ShouhuodizhiInfo info = null;
		try {
			rs = new JSONObject(json);
			info = new ShouhuodizhiInfo();
			if (rs.has("name") && !rs.isNull("name"))
				info.setName(rs.getString("name"));
			else
				info.setName("");
			if (rs.has("id") && !rs.isNull("id"))
				info.setCode(rs.getString("id"));
			else
				info.setCode("");
			if (rs.has("phone") && !rs.isNull("phone"))
				info.setTel(rs.getString("phone"));
			else
				info.setTel("");
			if (rs.has("address") && !rs.isNull("address"))
				info.setAddress(rs.getString("address"));
			else
				info.setAddress("");
		} catch (JSONException e) {
			return null;
		}
		return info;
	}
}
