package com.midato.client.data;

import com.midato.client.core.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 搜索到的用户: name is the user's desc, iamgeurl the address of the face (BaseConfig.url +
 * tpicurl).
 */
public class yonghuEntity extends BaseEntity {
	String code;
	String name;
	String iamgeurl;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	/**
	 * 头像, the full address; null without tpicurl
	 */
	public String getIamgeurl() {
		return iamgeurl;
	}

	/**
	 * Each element is a user (read by UserInfo.getInfoByJson). null starts a new list.
	 */
	public static List<yonghuEntity> getListByArray(JSONArray array, List<yonghuEntity> list) {
		if (list == null) list = new ArrayList<yonghuEntity>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					UserInfo user = UserInfo.getInfoByJson(array.get(i).toString());
					if (user != null) {
						yonghuEntity info = new yonghuEntity();
						info.code = user.getCode();
						info.name = user.getNickName();
						info.iamgeurl = user.getFaceShowPath();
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
