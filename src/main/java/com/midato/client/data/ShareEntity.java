/*
 * Holds what a share action needs: title, source, image, the share URL and whether it adds a draw.
 * getInfoFromJson fills only the URL from "view" and the flag from "addDraw", leaving title,
 * source and image null.
 */
package com.midato.client.data;

import com.midato.client.core.BaseEntity;
import com.norrotec.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareEntity extends BaseEntity{
	/**
	 * 标题
	 */
	private String name;
	/**
	 * 来源
	 */
	private String data;
	/**
	 * 分享的地址
	 */
	String Url="";
	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}
	/**
	 * Defaults to false and stays false when "addDraw" is missing or null.
	 */
	boolean IsChou =false;
	public boolean isChou() {
		return IsChou;
	}

	public void setIsChou(boolean isChou) {
		IsChou = isChou;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
	/**
	 * 图片地址
	 */
	private String image;
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Blank text or text that is not a JSON object gives null. A non-boolean "addDraw" throws
	 * inside the try, leaving the URL set and the flag false.
	 */
	public static ShareEntity getInfoFromJson(String json){
		ShareEntity info=null;
		if(StringUtils.isBlank(json)){
			info =null;
		}else{
				try {
					JSONObject rs = new JSONObject(json);
						info = new ShareEntity();
						if(rs.has("view")&&!rs.isNull("view")){
							info.setUrl(rs.getString("view"));
						}else info.setUrl("");
						if(rs.has("addDraw")&&!rs.isNull("addDraw")){
							info.setIsChou(rs.getBoolean("addDraw"));
						}
						
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
		}
		return info;
	}
}
