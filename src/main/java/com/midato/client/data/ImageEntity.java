package com.midato.client.data;

import android.graphics.Bitmap;

import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseEntity;
import com.midato.client.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片: a server image (url), or a local one being released (locality, data, bitmap). For a
 * banner, locality holds its link.
 */
public class ImageEntity extends BaseEntity {
	String code;
	String url;
	/**
	 * 本地路径, or the link of a banner
	 */
	String locality;
	byte[] data;
	transient Bitmap bitmap;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The url to show: "" when there is none, BaseConfig.url put before a path that is not a full
	 * address.
	 */
	public String getShowUrl() {
		if (StringUtils.isBlank(url)) {
			return "";
		}
		if (url.startsWith("http")) {
			return url;
		}
		return BaseConfig.url + url;
	}

	public String getLocality() {
		return locality;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * 相册图片: {code, picture:{dirfilename}}; url = BaseConfig.url + dirfilename. Entries without a
	 * picture are skipped. null starts a new list.
	 */
	public static List<ImageEntity> getListByJson(JSONArray array, List<ImageEntity> list) {
		if (list == null) list = new ArrayList<ImageEntity>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject rs = array.getJSONObject(i);
					if (rs.has("picture") && !rs.isNull("picture")) {
						JSONObject picture = rs.getJSONObject("picture");
						if (picture.has("dirfilename") && !picture.isNull("dirfilename")) {
							ImageEntity info = new ImageEntity();
							if (rs.has("code") && !rs.isNull("code")) info.setCode(rs.getString("code"));
							info.setUrl(BaseConfig.url + picture.getString("dirfilename"));
							list.add(info);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * 轮播图: {code, picurl, link}; url = BaseConfig.url + picurl, locality = link ("…?mat=CODE" or
	 * "…?act=CODE" opens that match or activity). Entries without picurl are skipped. null starts a
	 * new list.
	 */
	public static List<ImageEntity> getListByJsonS(JSONArray array, List<ImageEntity> list) {
		if (list == null) list = new ArrayList<ImageEntity>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject rs = array.getJSONObject(i);
					if (rs.has("picurl") && !rs.isNull("picurl")) {
						ImageEntity info = new ImageEntity();
						if (rs.has("code") && !rs.isNull("code")) info.setCode(rs.getString("code"));
						info.setUrl(BaseConfig.url + rs.getString("picurl"));
						if (rs.has("link") && !rs.isNull("link")) info.setLocality(rs.getString("link"));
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
