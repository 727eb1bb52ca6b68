/*
 * Parses an image or album record into a code, a name, a child count and two paths: a raw path,
 * and a showPath made by prefixing BaseConfig.url. getInfoByJson takes the path from "coverpicurl"
 * and then from "picture.dirfilename", and the later one wins when both exist. getListByArray
 * parses each array element in turn.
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

public class ImageInfo extends BaseEntity
{
	String code;
	String name;
	public int getChildCount() {
		return childCount;
	}
	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	/**
	 * Stays 0 when the JSON has no "num" key.
	 */
	int childCount=0;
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
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	/**
	 * getInfoByJson never sets imgType, so it stays null after parsing.
	 */
	public enum ImgType{img,text};
	String path;//相片的原始路径
	ImgType  imgType;//相片的类型
	public ImgType getImgType() {
		return imgType;
	}
	public void setImgType(ImgType imgType) {
		this.imgType = imgType;
	}
	public String getShowPath() {
		return showPath;
	}
	public void setShowPath(String showPath) {
		this.showPath = showPath;
	}
	/**
	 * 显示照片的路径
	 * **/
	String showPath;
	/**
	 * 比赛中对应的照片实体
	 * **/
	List<ImageInfo> listimages;
	
	public List<ImageInfo> getListimages() {
		return listimages;
	}
	public void setListimages(List<ImageInfo> listimages) {
		this.listimages = listimages;
	}
	/**
	 * Returns null for blank text or text that is not a JSON object. Code and name default to "",
	 * while path and showPath stay null if neither image key is present.
	 */
	public static ImageInfo getInfoByJson(String json){
		ImageInfo info=null;
		if(StringUtils.isBlank(json)){
			info=null;
		}else{
		 
			try {
				JSONObject rs=new JSONObject(json);
				info=new ImageInfo();
				if(rs.has("code")&&!rs.isNull("code"))info.setCode(rs.getString("code"));else info.setCode("");
				if(rs.has("desc")&&!rs.isNull("desc"))info.setName(rs.getString("desc"));else info.setName("");
				if(rs.has("num")&&!rs.isNull("num"))info.setChildCount(rs.getInt("num"));
				if(rs.has("coverpicurl")&&!rs.isNull("coverpicurl")){
					info.setPath(rs.getString("coverpicurl"));
					info.setShowPath(BaseConfig.url+rs.getString("coverpicurl"));
		 
				}
				// This is read after coverpicurl, so a record with both keys ends with dirfilename
				// in both path fields. With url "U" and dirfilename "d.jpg", showPath is "Ud.jpg".
				if(rs.has("picture")&&!rs.isNull("picture")){
					JSONObject rt= rs.getJSONObject("picture");
					if(rt.has("dirfilename")&&!rt.isNull("dirfilename")){
						info.setPath(rt.getString("dirfilename"));
						info.setShowPath(BaseConfig.url+rt.getString("dirfilename"));
	
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}
	/**
	 * Appends every parse result to the given list or a new one, so a blank element adds a null
	 * entry.
	 */
	public static List<ImageInfo> getListByArray(JSONArray array,List<ImageInfo> list){
		if(list==null)list=new ArrayList<>();
		if(array!=null){
			for(int i=0; i<array.length();i++){
				try {
					list.add(getInfoByJson(array.get(i).toString()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
}
