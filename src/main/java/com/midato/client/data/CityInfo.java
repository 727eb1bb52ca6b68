package com.midato.client.data;

import com.midato.client.core.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地区: a province with its cities in listCity, or a city whose pname is its province's name.
 * JSON: {id, code, name, pname, parentid, listCity:[…]}.
 */
public class CityInfo extends BaseEntity {
	int id;
	String code;
	String name;
	/**
	 * 省份名称
	 */
	String pname;
	int parentid;
	/**
	 * Set to 1 by the screens when a city is picked.
	 */
	int type;
	List<CityInfo> listCity;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<CityInfo> getListCity() {
		return listCity;
	}

	/**
	 * Missing keys leave the field at its default; listCity stays null when absent.
	 */
	static CityInfo getInfoByJson(JSONObject rs) throws JSONException {
		CityInfo info = new CityInfo();
		if (rs.has("id") && !rs.isNull("id")) info.setId(rs.getInt("id"));
		if (rs.has("code") && !rs.isNull("code")) info.setCode(rs.getString("code"));
		if (rs.has("name") && !rs.isNull("name")) info.setName(rs.getString("name"));
		if (rs.has("pname") && !rs.isNull("pname")) info.setPname(rs.getString("pname"));
		if (rs.has("parentid") && !rs.isNull("parentid")) info.setParentid(rs.getInt("parentid"));
		if (rs.has("listCity") && !rs.isNull("listCity")) {
			info.listCity = getListByArray(rs.getJSONArray("listCity"), null);
		}
		return info;
	}

	/**
	 * A null array leaves the list as it is; null starts a new one.
	 */
	public static List<CityInfo> getListByArray(JSONArray array, List<CityInfo> list) {
		if (list == null) list = new ArrayList<CityInfo>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					list.add(getInfoByJson(array.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
}
