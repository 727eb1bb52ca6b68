package com.midato.client.data;

import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 比赛/活动类型: JSON {code, desc, picurl, comment}; picurl is a path on the server.
 */
public class TypeEntity extends BaseEntity {
	String code;
	String desc;
	/**
	 * 图标, the full address (BaseConfig.url + picurl)
	 */
	String picurl;
	/**
	 * 说明
	 */
	String comment;

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getComment() {
		return comment;
	}

	/**
	 * Never null; a null array gives an empty list. Missing keys leave the field null.
	 */
	public static List<TypeEntity> getListByJson(JSONArray array) {
		List<TypeEntity> list = new ArrayList<TypeEntity>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject rs = array.getJSONObject(i);
					TypeEntity info = new TypeEntity();
					if (rs.has("code") && !rs.isNull("code")) info.code = rs.getString("code");
					if (rs.has("desc") && !rs.isNull("desc")) info.desc = rs.getString("desc");
					if (rs.has("picurl") && !rs.isNull("picurl")) info.picurl = BaseConfig.url + rs.getString("picurl");
					if (rs.has("comment") && !rs.isNull("comment")) info.comment = rs.getString("comment");
					list.add(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
}
