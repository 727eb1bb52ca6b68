/*
 * Parses a tree of event comments from JSON. getListByJson turns an array into a list that starts
 * with an empty placeholder entry. getInfoFromJson reads one comment and recurses through
 * getListByJson for its "kidList" children. The commenter's name and avatar come from the nested
 * "user" object, and the base URL is prepended to the avatar only when it is read.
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
 * 赛事评论
 */
public class PingLunEntity extends BaseEntity{
	/**
	 * 评论编号
	 */
	private String id;
	/**
	 * 评论等级
	 */
	private String lin;
	/**
	 * 评论内容
	 */
	private String content;
	/**
	 * 评论时间
	 */
	private String date;
	/**
	 * 评论用户的昵称
	 */
	private String uname;
	/**
	 * 发表评论用户的头像
	 */
	private String lintou;
	/**
	 * 子评论列表
	 */
	private  List<com.midato.client.data.PingLunEntity> zipinglun;
	public List<PingLunEntity> getZipinglun() {
		return zipinglun;
	}

	public void setZipinglun(List<PingLunEntity> zipinglun) {
		this.zipinglun = zipinglun;
	}

	public String getLin() {
		return lin;
	}

	public void setLin(String lin) {
		this.lin = lin;
	}

	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	/**
	 * Prefixes BaseConfig.url on each call; for a comment parsed without "tpicurl" the stored
	 * value is "", so the result is the prefix alone.
	 */
	public String getLintou() {
		return BaseConfig.url+lintou;
	}

	public void setLintou(String lintou) {
		this.lintou = lintou;
	}

	/**
	 * 列表首项为空的占位评论，其后依次为解析出的评论
	 */
	public static List<PingLunEntity> getListByJson(JSONArray array,List<PingLunEntity> list){
		if(list==null)list = new ArrayList<com.midato.client.data.PingLunEntity>();
		if(array!=null){
			// The loop runs one step past the array length. Step 0 adds the blank placeholder and
			// step i reads element i-1, so a two-element array yields [placeholder, c0, c1] and an
			// empty array yields just the placeholder. A null array adds nothing.
			for(int i=0;i<array.length()+1;i++){
				try {
					if(i==0){
						PingLunEntity info = new PingLunEntity();
						list.add(info);
					}else{
						PingLunEntity info = getInfoFromJson(array.get(i-1).toString());
						if(info!=null)list.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
	
	/**
	 * Blank text returns null. Fields are filled in order, and "user" is read with getJSONObject,
	 * which throws JSONException when the key is absent. Such a comment therefore comes back with
	 * only lin, content, date and id set.
	 */
	public static PingLunEntity getInfoFromJson(String json){
		PingLunEntity info = null;
		if(!StringUtils.isBlank(json)){
			try {
				JSONObject rs = new JSONObject(json);
				info = new PingLunEntity();
				if(rs.has("lin")&&!rs.isNull("lin")){
					info.setLin(rs.getString("lin"));
				}else info.setLin("");
				if(rs.has("content")&&!rs.isNull("content")){
					info.setContent(rs.getString("content"));
				}else info.setContent("");
				if(rs.has("date")&&!rs.isNull("date")){
					// Unlike the other fields, a missing date is stored as null rather than "".
					info.setDate(rs.getString("date"));
				}else info.setDate(null);
				if(rs.has("code")&&!rs.isNull("code")){
					info.setId(rs.getString("code"));
				}else info.setId("");
				if(rs.getJSONObject("user").has("desc")&&!rs.getJSONObject("user").isNull("desc")){
					info.setUname(rs.getJSONObject("user").getString("desc"));
				}else info.setUname("");
				if(rs.has("kidList")&&!rs.isNull("kidList")){
					// getZipinglun() is still null here, so the recursive call builds a new child
					// list, which also begins with its own placeholder.
					info.setZipinglun(PingLunEntity.getListByJson(rs.getJSONArray("kidList"), info.getZipinglun()));
				}else info.setZipinglun(null);
				if(!rs.isNull("user")&&(rs.getJSONObject("user").has("tpicurl")&&!rs.getJSONObject("user").isNull("tpicurl"))){
					info.setLintou(rs.getJSONObject("user").getString("tpicurl"));
				}else info.setLintou("");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}
	
	
}
