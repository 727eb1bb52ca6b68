/*
 * Models a comment or reply on an event update. getInfoByJson reads the code, content, creation
 * date, the posting and parent users and, recursively, the "kidList" replies, then tags the result
 * with a PinglunType. The two getListByArray overloads parse each element of a JSON array into a
 * caller's list. The two-argument form marks its entries as comments, while entries nested under
 * kidList are always marked as replies.
 */
package com.midato.client.data;

import com.midato.client.core.BaseEntity;
import com.norrotec.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赛事动态评论、回复
 */
public class PingLunInfo extends BaseEntity{	
	/**
	 * getInfoByJson chooses the value from its ishuifu flag: huifu when true, pinglun otherwise.
	 */
	public enum PinglunType{
		/**
		 * pinglun:评论，huifu:回复
		 */
		pinglun,
		huifu
	}
	/**
	 * 编号
	 */
	String code;
	/**
	 * 内容
	 */
	String content;
	/**
	 * getInfoByJson never sets this, so it stays null unless assigned through the setter.
	 */
	DongtaiInfo dongtaiInfo;
	public DongtaiInfo getDongtaiInfo() {
		return dongtaiInfo;
	}
	public void setDongtaiInfo(DongtaiInfo dongtaiInfo) {
		this.dongtaiInfo = dongtaiInfo;
	}
	public PinglunType getPinglunType() {
		return pinglunType;
	}
	public void setPinglunType(PinglunType pinglunType) {
		this.pinglunType = pinglunType;
	}
	public List<PingLunInfo> getListhuifu() {
		return listhuifu;
	}
	public void setListhuifu(List<PingLunInfo> listhuifu) {
		this.listhuifu = listhuifu;
	}

	/**
	 * 评论、回复
	 */
	PinglunType pinglunType;
	/**
	 * 回复列表
	 */
	List<PingLunInfo> listhuifu;	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public UserInfo getParentuser() {
		return parentuser;
	}

	public void setParentuser(UserInfo parentuser) {
		this.parentuser = parentuser;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	/**
	 * 日期
	 */
	String date;
	/**
	 * 用户
	 */
	UserInfo user;
	/**
	 * 父用户
	 */
	UserInfo parentuser;
	/**
	 * 父编号
	 */
	String parentCode;
	
	/**
	 * Returns null for blank text or invalid JSON; a JSONException after creation returns the
	 * object with only the fields read so far. Missing text keys become "", while missing users
	 * and kidList become null.
	 */
	public static PingLunInfo getInfoByJson(String json,boolean ishuifu){
		PingLunInfo info=null;
		if(!StringUtils.isBlank(json)){
				try {
					JSONObject rs = new JSONObject(json);
						info = new PingLunInfo();
						if(rs.has("code")&&!rs.isNull("code")){
							info.setCode(rs.getString("code"));
						}else info.setCode("");
						if(rs.has("content")&&!rs.isNull("content")){
							info.setContent(rs.getString("content"));
						}else info.setContent("");
						if(rs.has("created")&&!rs.isNull("created")){
							info.setDate(rs.getString("created"));
						}else info.setDate("");
						if(rs.has("user")&&!rs.isNull("user")){
							// The nested "user" and "parentUser" values are read as text and
							// handed to UserInfo.getInfoByJson.
							info.setUser(UserInfo.getInfoByJson(rs.getString("user")));
						}else info.setUser(null);
						if(rs.has("parentUser")&&!rs.isNull("parentUser")){
							info.setParentuser(UserInfo.getInfoByJson(rs.getString("parentUser")));
						}else info.setParentuser(null);
						List<PingLunInfo> list_huifu=null;
						if(rs.has("kidList")&&!rs.isNull("kidList")){
							// Children are parsed with ishuifu true, so every nested entry, at any
							// depth, is typed huifu.
							list_huifu = getListByArray(rs.getJSONArray("kidList"),list_huifu,true);
						}else list_huifu=null;
						info.setListhuifu(list_huifu);
						if(ishuifu){
							info.setPinglunType(PingLunInfo.PinglunType.huifu);
						}else info.setPinglunType(PingLunInfo.PinglunType.pinglun);
						
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
		}
		return info;
	}
	public static List<PingLunInfo> getListByArray(JSONArray array,List<PingLunInfo> list){
		if(list==null)list = new ArrayList<PingLunInfo>();
		if(array!=null&&array.length()!=0){
			for(int i=0;i<array.length();i++){
				try {
					// Behaves like the three-argument overload with ishuifu false. Results are
					// added even when null, so an element whose text is blank or not valid JSON
					// leaves a null entry in the list.
					list.add(getInfoByJson(array.get(i).toString(),false));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
	/**
	 * Creates the list when it is null and returns it; a null or empty array leaves it unchanged.
	 */
	public static List<PingLunInfo> getListByArray(JSONArray array,List<PingLunInfo> list,boolean ishuifu){
		if(list==null)list = new ArrayList<PingLunInfo>();
		if(array!=null&&array.length()!=0){
			for(int i=0;i<array.length();i++){
				try {
					list.add(getInfoByJson(array.get(i).toString(),ishuifu));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
	
}
