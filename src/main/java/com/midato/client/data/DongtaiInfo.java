/*
 * Turns one feed-entry JSON object into a DongtaiInfo with counts, date, comment and like lists,
 * the posting user, and a type tag that picks which of five payload fields the "info" value is
 * parsed into. getInfoByJson fills the simple fields first, then the lists and user, then sets
 * type. Only after that does it run the switch that reads "info", so type must be set before the
 * payload is chosen. Only the payload field matching type is filled, and the other four stay null.
 * getListByArray passes each array element to getInfoByJson as text.
 */
package com.midato.client.data;

import com.midato.client.core.BaseEntity;
import com.norrotec.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DongtaiInfo extends BaseEntity {
	/**
	 * Filled from the JSON key "id", not "code".
	 */
	String code;//动态ID
	int zancount;//点赞数量
	int pingluncount;//评论数量
	List<PingLunInfo> list_pinglun;//评论列表
	List<ZanInfo> list_zan;//点赞信息
	UserInfo userInfo;//用户基本信息
	/**
	 * Filled from the JSON key "mmo", and stays null when that key is absent.
	 */
	String message;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getZancount() {
		return zancount;
	}
	public void setZancount(int zancount) {
		this.zancount = zancount;
	}
	public int getPingluncount() {
		return pingluncount;
	}
	public void setPingluncount(int pingluncount) {
		this.pingluncount = pingluncount;
	}
	public Type getType() {
		return type;
	}
	public void setType(Type type) {
		this.type = type;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public List<PingLunInfo> getList_pinglun() {
		return list_pinglun;
	}
	public void setList_pinglun(List<PingLunInfo> list_pinglun) {
		this.list_pinglun = list_pinglun;
	}
	public List<ZanInfo> getList_zan() {
		return list_zan;
	}
	public void setList_zan(List<ZanInfo> list_zan) {
		this.list_zan = list_zan;
	}
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public MacthEntity getFabumacth() {
		return fabumacth;
	}
	public void setFabumacth(MacthEntity fabumacth) {
		this.fabumacth = fabumacth;
	}
	public HuodongEntity getFabuhuodong() {
		return fabuhuodong;
	}
	public void setFabuhuodong(HuodongEntity fabuhuodong) {
		this.fabuhuodong = fabuhuodong;
	}
	public XuanShouInfo getCanjiamacth() {
		return canjiamacth;
	}
	public void setCanjiamacth(XuanShouInfo canjiamacth) {
		this.canjiamacth = canjiamacth;
	}
	public HuoDongCanJiaInfo getCanjiahuodong() {
		return canjiahuodong;
	}
	public void setCanjiahuodong(HuoDongCanJiaInfo canjiahuodong) {
		this.canjiahuodong = canjiahuodong;
	}
	public ShuoShuoInfo getShuoShuoInfo() {
		return shuoShuoInfo;
	}
	public void setShuoShuoInfo(ShuoShuoInfo shuoShuoInfo) {
		this.shuoShuoInfo = shuoShuoInfo;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}


	/**
	 * Returns null when the text is blank or does not parse as a JSON object. If a later read
	 * throws JSONException, for example a non-numeric praisenum, the trace is printed and the
	 * partly filled object is still returned.
	 */
	public static DongtaiInfo getInfoByJson(String json){
		DongtaiInfo info=null;
		if(!StringUtils.isBlank(json)){
			try {
				JSONObject rs=new JSONObject(json);
				info=new DongtaiInfo();
				if(rs.has("id")&&!rs.isNull("id")) 	info.setCode(rs.getString("id"));//动态的标识
				if(rs.has("mmo")&&!rs.isNull("mmo")) 	info.setMessage(rs.getString("mmo"));//用户的签名名称
				// Missing or JSON-null counts are set to 0 explicitly, here and for commentnum
				// below.
				if(rs.has("praisenum")&&!rs.isNull("praisenum")) 	info.setZancount(rs.getInt("praisenum"));//点赞的数量

				else    info.setZancount(0);

				if(rs.has("commentnum")&&!rs.isNull("commentnum")) 	info.setPingluncount(rs.getInt("commentnum"));//评论的数量

				else 	info.setPingluncount(0);

				// A missing date becomes "", so date is never null after a successful parse.
				if(rs.has("dt")&&!rs.isNull("dt")) info.setDate(rs.getString("dt"));
				else info.setDate("");
				List<PingLunInfo> list_pinl=null;
				// Without commentsList the list field is null, not an empty list, and praiseList
				// below works the same way, so check for null before calling size().
				if(rs.has("commentsList")&&!rs.isNull("commentsList")){
					list_pinl=PingLunInfo.getListByArray(rs.getJSONArray("commentsList"),list_pinl);
				}else {
					list_pinl=null;
				}
				info.setList_pinglun(list_pinl);

				if(info.getList_pinglun()!=null&&info.getList_pinglun().size()>1){

				}

				List<ZanInfo> list_zan=null;
				if(rs.has("praiseList")&&!rs.isNull("praiseList")){
					list_zan=ZanInfo.getListByArray(rs.getJSONArray("praiseList"),list_zan);
				}else {
					list_zan=null;
				}
				info.setList_zan(list_zan);
				// The nested user value is handed on as text and parsed again by
				// UserInfo.getInfoByJson. Without the key, userInfo stays null.
				if(rs.has("user")&&!rs.isNull("user"))
					info.setUserInfo(UserInfo.getInfoByJson(rs.getString("user")));

				// Any type string other than the four named codes, for example "XYZ", falls back
				// to SHUOSHUO. Only a missing or null type leaves type null, which skips the
				// payload switch.
				if(rs.has("type")&&!rs.isNull("type")){
					if(rs.getString("type").equals("MAT")){
						info.setType(Type.MAT);
					}else if(rs.getString("type").equals("ACT")){
						info.setType(Type.ACT);
					}
					else if(rs.getString("type").equals("MAJ")){
						info.setType(Type.MAJ);
					}
					else if(rs.getString("type").equals("ACJ")){
						info.setType(Type.ACJ);
					}
					else if(rs.getString("type").equals("SHUOSHUO")){
						info.setType(Type.SHUOSHUO);
					}
					else{
						info.setType(Type.SHUOSHUO);
					}
				}
				// Each case reads "info" only for its own type. For "type":"ACT", only fabuhuodong
				// is set, from HuodongEntity.getInfoFromJson.
				if(info.getType()!=null) {
					switch (info.getType()) {
						case MAT:
							if(rs.has("info")&&!rs.isNull("info")) 	info.setFabumacth(MacthEntity.getInfoFromJson(rs.getString("info")));
						break;
						case ACT:
							if(rs.has("info")&&!rs.isNull("info")) 	info.setFabuhuodong(HuodongEntity.getInfoFromJson(rs.getString("info")));
						break;
						case MAJ:
							if(rs.has("info")&&!rs.isNull("info")) 	info.setCanjiamacth(XuanShouInfo.getInfoByJson(rs.getString("info")));
						break;
						case ACJ:
							if(rs.has("info")&&!rs.isNull("info")) 	info.setCanjiahuodong(HuoDongCanJiaInfo.getInfoByJson(rs.getString("info")));
						break;
						case SHUOSHUO:
							if(rs.has("info")&&!rs.isNull("info")) 	info.setShuoShuoInfo(ShuoShuoInfo.getInfoByJson(rs.getString("info")));
						break;
						default:
						break;
					}
				}



			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}
	/**
	 * Appends to the given list, or to a new one when list is null, so results can build up across
	 * calls. A null or empty array returns the list unchanged, and null results from getInfoByJson
	 * are still added.
	 */
	public static List<DongtaiInfo> getListByArray(JSONArray array,List<DongtaiInfo> list){
		if(list==null)list=new ArrayList<DongtaiInfo>();
		if(array!=null&&array.length()!=0){
			for(int i=0;i<array.length();i++){
				try {
					list.add(getInfoByJson(array.get(i).toString()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
	
	public enum Type{
		MAT,ACT,MAJ,ACJ,SHUOSHUO
	};
	/**
	 * 动态的类型，MAT表示发布赛事，ACT表示发布活动,MAJ表示参加比赛,ACJ表示参加活动,SHUOSHUO表示说说
	 * */
	Type type;
	/**
	 * Raw "dt" string as sent, or "" when absent.
	 */
	String date;
	MacthEntity fabumacth;//发布赛事信息
	HuodongEntity fabuhuodong;//发布活动信息
	XuanShouInfo canjiamacth;
	HuoDongCanJiaInfo canjiahuodong;
	ShuoShuoInfo shuoShuoInfo;//用户说说的信息
}
