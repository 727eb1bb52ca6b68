package com.midato.client.data;

import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索到的用户: JSON {code, desc, tpicurl} (the user shape); name = desc, iamgeurl = BaseConfig.url
 * + tpicurl.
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
	 * null starts a new list.
	 */
	public static List<yonghuEntity> getListByArray(JSONArray array, List<yonghuEntity> list) {
		if (list == null) list = new ArrayList<yonghuEntity>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject rs = array.getJSONObject(i);
					yonghuEntity info = new yonghuEntity();
					if (rs.has("code") && !rs.isNull("code")) info.code = rs.getString("code");
					if (rs.has("desc") && !rs.isNull("desc")) info.name = rs.getString("desc");
					if (rs.has("tpicurl") && !rs.isNull("tpicurl")) info.iamgeurl = BaseConfig.url + rs.getString("tpicurl");
					list.add(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
}
