/*
 * Turns a JSON array of likes into ZanInfo objects, each wrapping the UserInfo parsed from the
 * entry's user field; the list passed in is appended to and returned.
 */
package com.midato.client.data;

import com.midato.client.core.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞: the user who liked. JSON {user:{…user…}}.
 */
public class ZanInfo extends BaseEntity {
	UserInfo user;

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	/**
	 * Entries without a user are skipped. null starts a new list.
	 */
	public static List<ZanInfo> getListByArray(JSONArray array, List<ZanInfo> list) {
		if (list == null) list = new ArrayList<ZanInfo>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject rs = array.getJSONObject(i);
					if (rs.has("user") && !rs.isNull("user")) {
						// The user object is handed over as its JSON text, and a null result from
						// UserInfo drops the entry.
						UserInfo user = UserInfo.getInfoByJson(rs.getString("user"));
						if (user != null) {
							ZanInfo info = new ZanInfo();
							info.setUser(user);
							list.add(info);
						}
					}
				} catch (JSONException e) {
					// A bad entry is logged and skipped, so the rest of the array is still read.
					e.printStackTrace();
				}
			}
		}
		return list;
	}
}
