/*
 * Reads a text post and its pictures from JSON. Content comes from "content", and each
 * "shuoShuoPicList" entry with a "picurl" becomes a PicInfo holding the raw path and a display
 * path built from the base URL. Blank or invalid text gives null.
 */
package com.midato.client.data;

import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseEntity;
import com.norrotec.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说说信息
 */
public class ShuoShuoInfo extends BaseEntity{
	/**
	 * 内容
	 */
	String content;
	 public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public List<PicInfo> getPicList() {
		return picList;
	}
	public void setPicList(List<PicInfo> picList) {
		this.picList = picList;
	}
	/**
	 * 图片列表
	 */
	 List<PicInfo> picList;
	public static ShuoShuoInfo getInfoByJson(String json){
		 ShuoShuoInfo info=null;
		if(!StringUtils.isBlank(json)){
				try {
					JSONObject rs = new JSONObject(json);
					info = new  ShuoShuoInfo();
						if(rs.has("content")&&!rs.isNull("content")){
							info.setContent(rs.getString("content"));
						}else info.setContent("");
						// picList stays null when this key is missing, null or an empty array;
						// entries lacking "picurl" are skipped.
						if(rs.has("shuoShuoPicList")&&!rs.isNull("shuoShuoPicList")){
							JSONArray array = rs.getJSONArray("shuoShuoPicList");
							if(array!=null&&array.length()>0){
								List<PicInfo> list = new ArrayList<PicInfo>();
								for(int i=0;i<array.length();i++){
									// getJSONObject throws if an element is not an object, which
									// ends parsing before setPicList, so picList stays null.
									JSONObject rt = array.getJSONObject(i);
									if(rt.has("picurl")&&!rt.isNull("picurl")){
										PicInfo picInfo = new PicInfo();
										picInfo.setPath(rt.getString("picurl"));
										// For picurl "a.jpg" the display path is BaseConfig.url +
										// "/a.jpg", while the stored path keeps "a.jpg".
										picInfo.setShowpath(BaseConfig.url+"/"+rt.getString("picurl"));
										list.add(picInfo);
									}
								}
								info.setPicList(list);
							}
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
		}
		return info;
	}
}
