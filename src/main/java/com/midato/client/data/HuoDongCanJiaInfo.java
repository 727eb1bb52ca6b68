/*
 * Parses a user's activity-entry record, filling the contestant fields inherited from XuanShouInfo
 * and adding the activity and the user as nested objects. Text fields default to "" and count
 * fields (visits, shares, favourites, comments, votes) default to "0", all kept as strings.
 * getListByArr parses each array element and keeps the non-null results.
 */
package com.midato.client.data;

import com.midato.client.config.BaseConfig;
import com.norrotec.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户参加活动的实体
 * **/
public class HuoDongCanJiaInfo extends XuanShouInfo{
	//活动的基本信息
	HuodongEntity huodongInfo;
	//用户的基本信息
	UserInfo user;
	public HuodongEntity getHuodongInfo() {
		return huodongInfo;
	}
	public void setHuodongInfo(HuodongEntity huodongInfo) {
		this.huodongInfo = huodongInfo;
	}
	public UserInfo getUser() {
		return user;
	}
	public void setUser(UserInfo user) {
		this.user = user;
	}
	/**
	 * Returns null for blank text or text that is not a JSON object. A JSONException partway
	 * through keeps the setters already applied, and the object is still returned.
	 */
	public static HuoDongCanJiaInfo getInfoByJson(String json){
		HuoDongCanJiaInfo info=null;
		if(!StringUtils.isBlank(json)){
			try {
				JSONObject rs=new JSONObject(json);
				info=new HuoDongCanJiaInfo();
				if(rs.has("name")&&!rs.isNull("name"))info.setName(rs.getString("name"));else info.setName("");//名称
				if(rs.has("lin")&&!rs.isNull("lin"))info.setLin(rs.getString("lin"));else info.setLin("");
				// The JSON "code" key is stored through setId.
				if(rs.has("code")&&!rs.isNull("code"))info.setId(rs.getString("code"));else info.setId("");//标识
				if(rs.has("mat")&&!rs.isNull("mat"))info.setMat(rs.getString("mat"));else info.setMat("");//视频的id标识
				if(rs.has("tpic")&&!rs.isNull("tpic"))info.setUrl(rs.getString("tpic"));else info.setUrl("");//身份证
				if(rs.has("phone")&&!rs.isNull("phone"))info.setPhone(rs.getString("phone"));else info.setPhone("");//电话
				if(rs.has("sex")&&!rs.isNull("sex"))info.setSex(rs.getString("sex"));else info.setSex("");//性别
				if(rs.has("visitnum")&&!rs.isNull("visitnum"))info.setFanwen(rs.getString("visitnum"));else info.setFanwen("0");//访问的次数
				if(rs.has("sharenum")&&!rs.isNull("sharenum"))info.setSharenum(rs.getString("sharenum"));else info.setSharenum("0");//分享的次数
				if(rs.has("favoritenum")&&!rs.isNull("favoritenum")) info.setShoucang(rs.getString("favoritenum"));else info.setShoucang("0");//收藏的次数
				if(rs.has("commentnum")&&!rs.isNull("commentnum"))info.setPinglun(rs.getString("commentnum"));else info.setPinglun("0");//评论的次数
				if(rs.has("slogan")&&!rs.isNull("slogan"))info.setSlogan(rs.getString("slogan"));else info.setSlogan("");//口号
				// The match name needs two levels: "match" must be a non-null object that holds a
				// non-null "desc", otherwise the name is "". getJSONObject throws if "match" is
				// not an object, which ends parsing here.
				if(rs.has("match")&&!rs.isNull("match")&&rs.getJSONObject("match").has("desc")&&!rs.getJSONObject("match").isNull("desc"))info.setMatname(rs.getJSONObject("match").getString("desc"));else info.setMatname("");//赛事名称
				if(rs.has("dizi")&&!rs.isNull("dizi"))info.setDizi(rs.getString("dizi"));else info.setDizi("");//班级的信息
				if(rs.has("votenum")&&!rs.isNull("votenum")) info.setPiao(rs.getString("votenum"));else info.setPiao("0");//票数
				// The base url is joined to tpicurl with no separator, so url "U" and tpicurl
				// "p.jpg" give "Up.jpg".
				if(rs.has("tpicurl")&&!rs.isNull("tpicurl"))info.setFacepath(BaseConfig.url+rs.getString("tpicurl"));else info.setFacepath("");//头像
				//活动的基本信息
				if(rs.has("activity")&&!rs.isNull("activity"))info.setHuodongInfo(HuodongEntity.getInfoFromJson(rs.getString("activity")));
				//用户的基本信息
				if(rs.has("user")&&!rs.isNull("user"))info.setUser(UserInfo.getInfoByJson(rs.getString("user")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return info;
	}
	
	/**
	 * 获取完整的列表
	 * **/
	public static List<HuoDongCanJiaInfo> getListByArr(JSONArray array,List<HuoDongCanJiaInfo> list){
		// Appends to the given list, or to a new one when list is null, and a null array returns
		// the list unchanged.
		if(list==null)list=new ArrayList<>();
		if(array!=null){
			for(int i=0;i<array.length();i++){
					try {
						HuoDongCanJiaInfo info=getInfoByJson(array.get(i).toString());
						if(info!=null)  list.add(info);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}
		return list;
	}
}
