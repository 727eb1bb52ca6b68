package com.midato.client.activity.addressbook;

import com.midato.client.data.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 通讯录中的好友: id is the friend's user code, url the full address of the face, sortLetters the
 * index letter the lists set from the pinyin of the name.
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
	 * Each element is a user (read by UserInfo.getInfoByJson): id = code, name = desc, url = its
	 * face address (BaseConfig.url + tpicurl). null starts a new list.
	 */
	public static List<SortModel> getListByJson(JSONArray array, List<SortModel> list) {
		if (list == null) list = new ArrayList<SortModel>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					UserInfo user = UserInfo.getInfoByJson(array.get(i).toString());
					if (user != null) {
						SortModel info = new SortModel();
						info.setId(user.getCode());
						info.setName(user.getNickName());
						info.setUrl(user.getFaceShowPath());
						list.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
}
