package com.midato.client.activity.addressbook;

import com.midato.client.config.BaseConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录中的好友: id is the friend's user code, url the full address of the face, sortLetters the
 * index letter the lists set from the pinyin of the name. JSON {code, desc, tpicurl} (the user
 * shape).
 */
public class SortModel implements Serializable {
	String id;
	String name;
	String url;
	String sortLetters;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	/**
	 * id = code, name = desc, url = BaseConfig.url + tpicurl (null without tpicurl). null starts a
	 * new list.
	 */
	public static List<SortModel> getListByJson(JSONArray array, List<SortModel> list) {
		if (list == null) list = new ArrayList<SortModel>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject rs = array.getJSONObject(i);
					SortModel info = new SortModel();
					if (rs.has("code") && !rs.isNull("code")) info.setId(rs.getString("code"));
					if (rs.has("desc") && !rs.isNull("desc")) info.setName(rs.getString("desc"));
					if (rs.has("tpicurl") && !rs.isNull("tpicurl")) info.setUrl(BaseConfig.url + rs.getString("tpicurl"));
					list.add(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
}
