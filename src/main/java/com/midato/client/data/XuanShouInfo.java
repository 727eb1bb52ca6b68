/*
 * Holds one entry parsed from a JSON response. getInfoByJson unwraps an optional "content" object
 * into jo, then an optional "matjoin" object into rs, and copies keys from rs into the setters. A
 * missing or null text key becomes "" and a missing or null counter becomes "0". Relative image
 * and video paths are joined to BaseConfig.url. The "tip" HTML is reduced to one image URL by
 * resolvedTip, and getListByArray applies getInfoByJson to each element of an array.
 */
package com.midato.client.data;

import android.widget.ImageView;

import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseEntity;
import com.midato.client.utils.TimeUtil;
import com.norrotec.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XuanShouInfo extends BaseEntity {
	private String piao;//赛事票数
	String name;
	private String txt="";//参赛简介
	private String id;//选手id
	private String mat;
	String facepath;
	private String time="";//报名时间
	private String matname;//赛事名称
	String lin;
	int zhichi=0;//支持票数
	private String fanwen;
	private String sharenum;
	private String shoucang;
	private String pinglun;
	private String url;
	private String dizi;
	private String phone;
	private String sex;
	private String slogan;
	private int biaohao=0;
	 MacthEntity macthEntity;
	 /**
	  * These media fields start as "" so they stay empty when the type key is absent, is not "1"
	  * or "2", or the matching URL key is missing.
	  */
	 private String shipingType="";
	 private String shipingUrl="";
	 private String yingpingType="";
	 private String yingpingUrl="";
	 private String yingpingName="";
	 /**
	  * Stays null unless jo carries a non-null "propertyList".
	  */
	 private List<ApplyXingxi> applylist;
	 private String tip="";
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFacepath() {
		return facepath;
	}
	public void setFacepath(String facepath) {
		this.facepath = facepath;
	}
	public String getTxt() {
		return txt;
	}
	public void setTxt(String txt) {
		this.txt = txt;
	}
	public int getZhichi() {
		return zhichi;
	}
	public void setZhichi(int zhichi) {
		this.zhichi = zhichi;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public List<ApplyXingxi> getApplylist() {
		return applylist;
	}
	public void setApplylist(List<ApplyXingxi> applylist) {
		this.applylist = applylist;
	}
	public String getMat() {
		return mat;
	}
	public void setMat(String mat) {
		this.mat = mat;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getSlogan() {
		return slogan;
	}
	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}
	public String getFanwen() {
		return fanwen;
	}
	public void setFanwen(String fanwen) {
		this.fanwen = fanwen;
	}
	public String getSharenum() {
		return sharenum;
	}
	public void setSharenum(String sharenum) {
		this.sharenum = sharenum;
	}
	public String getShoucang() {
		return shoucang;
	}
	public void setShoucang(String shoucang) {
		this.shoucang = shoucang;
	}
	public String getPinglun() {
		return pinglun;
	}
	public void setPinglun(String pinglun) {
		this.pinglun = pinglun;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getDizi() {
		return dizi;
	}
	public void setDizi(String dizi) {
		this.dizi = dizi;
	}
	public String getPiao() {
		return piao;
	}
	public void setPiao(String piao) {
		this.piao = piao;
	}
	public int getBiaohao() {
		return biaohao;
	}
	public void setBiaohao(int biaohao) {
		this.biaohao = biaohao;
	}
	public String getMatname() {
		return matname;
	}
	public void setMatname(String matname) {
		this.matname = matname;
	}
	public String getLin() {
		return lin;
	}
	public void setLin(String lin) {
		this.lin = lin;
	}
	public MacthEntity getMacthEntity() {
		return macthEntity;
	}
	public void setMacthEntity(MacthEntity macthEntity) {
		this.macthEntity = macthEntity;
	}
	
	public String getShipingType() {
		return shipingType;
	}
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setShipingType(String shipingType) {
		this.shipingType = shipingType;
	}
	public String getShipingUrl() {
		return shipingUrl;
	}
	public void setShipingUrl(String shipingUrl) {
		this.shipingUrl = shipingUrl;
	}
	public String getYingpingType() {
		return yingpingType;
	}
	public void setYingpingType(String yingpingType) {
		this.yingpingType = yingpingType;
	}
	public String getYingpingUrl() {
		return yingpingUrl;
	}
	public void setYingpingUrl(String yingpingUrl) {
		this.yingpingUrl = yingpingUrl;
	}
	public String getYingpingName() {
		return yingpingName;
	}
	public void setYingpingName(String yingpingName) {
		this.yingpingName = yingpingName;
	}
	
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}


	/**
	 * Returns null for a blank string or text that is not a JSON object. Otherwise it returns a
	 * populated instance.
	 */
	public static XuanShouInfo getInfoByJson(String json){
		 XuanShouInfo info=null;
		 if(!StringUtils.isBlank(json)){
			try {
				JSONObject object=new JSONObject(json);
				JSONObject jo=null;
				// For {"content":{"matjoin":{...},"propertyList":[...]}}, jo is the content object
				// and rs is the matjoin object. A flat object serves as both jo and rs.
				if(object.has("content")){
					jo=object.getJSONObject("content");
				}else {
					jo=object;
				}
				JSONObject rs=null;
				if(jo.has("matjoin")){
					rs=jo.getJSONObject("matjoin");
				}else {
					rs=jo;
				}
				 info=new XuanShouInfo();
				 if(rs.has("name")&&!rs.isNull("name")){
					 info.setName(rs.getString("name"));
				 }else {
					 info.setName("");
				 }
				 if(rs.has("created")&&!rs.isNull("created")){
					 // The raw "created" value goes through TimeUtil.timeStamp2Date with an empty
					 // second argument. The field keeps the "" default only when the key is absent
					 // or null.
					 info.setTime(TimeUtil.timeStamp2Date(rs.getString("created"), ""));
				 }else {
					 info.setTime("");
				 }
				 if(rs.has("lin")&&!rs.isNull("lin")){
					 info.setLin(rs.getString("lin"));
				 }else {
					 info.setLin("");
				 }
				 if(rs.has("txt")&&!rs.isNull("txt")){
					 info.setTxt(rs.getString("txt"));
				 }else {
					 info.setTxt("");
				 }
				 if(rs.has("code")&&!rs.isNull("code")){
					 // The id comes from the "code" key, not an "id" key.
					 info.setId(rs.getString("code"));
				 }else {
					 info.setId("");
				 }
				 if(rs.has("mat")&&!rs.isNull("mat")){
					 info.setMat(rs.getString("mat"));
				 }else {
					 info.setMat("");
				 }
				 if(rs.has("tpicurl")&&!rs.isNull("tpicurl")){
					 // The path is appended directly to BaseConfig.url, so "/img/a.jpg" becomes
					 // BaseConfig.url + "/img/a.jpg".
					 info.setUrl(BaseConfig.url+rs.getString("tpicurl"));
				 }else {
					 info.setUrl("");
				 }
				 if(rs.has("phone")&&!rs.isNull("phone")){
					 info.setPhone(rs.getString("phone"));
				 }else {
					 info.setPhone("");
				 }
				 if(rs.has("sex")&&!rs.isNull("sex")){
					 info.setSex(rs.getString("sex"));
				 }else {
					 info.setSex("");
				 }
				 if(rs.has("visitnum")&&!rs.isNull("visitnum")){
					 info.setFanwen(rs.getString("visitnum"));
				 }else {
					 // The four counters fall back to "0" instead of "", so callers always get a
					 // numeric-looking string.
					 info.setFanwen("0");
				 }
				 if(rs.has("sharenum")&&!rs.isNull("sharenum")){
					 info.setSharenum(rs.getString("sharenum"));
				 }else {
					 info.setSharenum("0");
				 }
				 if(rs.has("favoritenum")&&!rs.isNull("favoritenum")){
					 info.setShoucang(rs.getString("favoritenum"));
				 }else {
					 info.setShoucang("0");
				 }
				 if(rs.has("commentnum")&&!rs.isNull("commentnum")){
					 info.setPinglun(rs.getString("commentnum"));
				 }else {
					 info.setPinglun("0");
				 }
				 if(rs.has("slogan")&&!rs.isNull("slogan")){
					 info.setSlogan(rs.getString("slogan"));
				 }else {
					 info.setSlogan("");
				 }
			// Both "match" and its "desc" must exist. getJSONObject throws if "match" is not an
			// object, which skips every later step.
			if(rs.has("match")&&!rs.isNull("match")&&rs.getJSONObject("match").has("desc")&&!rs.getJSONObject("match").isNull("desc")){
			 info.setMatname(rs.getJSONObject("match").getString("desc"));
			}else {
				 info.setMatname("");
			 }
			 if(rs.has("dizi")&&!rs.isNull("dizi")){
				 info.setDizi(rs.getString("dizi"));
			 }else {
			 info.setDizi("");
			 }
			if(rs.has("votenum")&&!rs.isNull("votenum")){
				info.setPiao(rs.getString("votenum"));
			}else {
				info.setPiao("0");
			}
			 if(rs.has("tip")&&!rs.isNull("tip")){
				 // There is no else branch, so a missing tip keeps the field's "" initializer.
				 info.setTip(resolvedTip(rs.getString("tip")));
			 }
			 if(rs.has("videoType")&&!rs.isNull("videoType")){
				 info.setShipingType(rs.getString("videoType"));
				 // Type "1" uses "vidmedurl" with the base URL prefix. Type "2" uses "thirdVideo"
				 // unchanged. Any other type is stored with an empty URL.
				 if("1".equals(info.getShipingType())){
					 if(rs.has("vidmedurl")&&!rs.isNull("vidmedurl")){
					 info.setShipingUrl(BaseConfig.url+rs.getString("vidmedurl"));
					 }
				 }else if("2".equals(info.getShipingType())){
					 if(rs.has("thirdVideo")&&!rs.isNull("thirdVideo")){
					 info.setShipingUrl(rs.getString("thirdVideo"));
					 }
				 }
			 }else {
				 info.setShipingType("");
			 }

			 if(rs.has("musicType")&&!rs.isNull("musicType")){
				 info.setYingpingType(rs.getString("musicType"));
				 // Music type "1" reads flat keys with no URL prefix. Type "2" reads "name" and
				 // "path" from the nested "nChangbaMusic" object.
				 if("1".equals(info.getYingpingType())){
					 if(rs.has("bendiMusic")&&!rs.isNull("bendiMusic")){
						 info.setYingpingUrl(rs.getString("bendiMusic"));
					 }
					 if(rs.has("bendiMusicName")&&!rs.isNull("bendiMusicName")){
						 info.setYingpingName(rs.getString("bendiMusicName"));
					 }
				 }else if("2".equals(info.getYingpingType())){
					 if(rs.has("nChangbaMusic")&&!rs.isNull("nChangbaMusic")){
                         if(rs.getJSONObject("nChangbaMusic").has("name")&&!rs.getJSONObject("nChangbaMusic").isNull("name")){
                             info.setYingpingName(rs.getJSONObject("nChangbaMusic").getString("name"));
                         }
                         if(rs.getJSONObject("nChangbaMusic").has("path")&&!rs.getJSONObject("nChangbaMusic").isNull("path")){
                             info.setYingpingUrl(rs.getJSONObject("nChangbaMusic").getString("path"));
                         }

                     }
				 }
			 }else {
				 info.setYingpingType("");
			 }
			 // This key is read from jo, not rs, so in the wrapped shape it sits beside "matjoin".
			 // Each element is turned back into text for ApplyXingxi.getInfoFromJsoned, and array
			 // order is preserved.
			 if(jo.has("propertyList")&&!jo.isNull("propertyList")){
				 JSONArray rsz=jo.getJSONArray("propertyList");
				List<ApplyXingxi>  list=new ArrayList<>();
				 for (int i = 0; i < rsz.length(); i++) {
					 ApplyXingxi xingxi=new ApplyXingxi();
					 xingxi=ApplyXingxi.getInfoFromJsoned(rsz.get(i).toString());
					 list.add(xingxi);
				}
				 info.setApplylist(list);
			 }
				// The face image comes from the nested user object's "tpicurl", prefixed like the
				// other paths.
				if(rs.has("user")&&!rs.isNull("user")&&rs.getJSONObject("user").has("tpicurl")&&!rs.getJSONObject("user").isNull("tpicurl")){
					info.setFacepath(BaseConfig.url+rs.getJSONObject("user").getString("tpicurl"));
				}else {
					info.setFacepath("");
				}
				 if(rs.has("match")&&!rs.isNull("match")){
				 // The whole "match" value is fetched with getString and handed to MacthEntity as
				 // text.
				 info.setMacthEntity(MacthEntity.getInfoFromJson(rs.getString("match")));
				 }
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
		return info;
	}


	// Returns the first <img> src prefixed with the base url, or the tip unchanged if none is found
	private static String resolvedTip(String tipCont) {
		String targetStr = tipCont;
		System.out.println(targetStr);
		// Group 2 captures the src value up to the next quote, and CASE_INSENSITIVE also accepts
		// <IMG SRC=...>. For example, <p>hi<img class="a" src="/up/x.png"></p> gives group(2)
		// "/up/x.png".
		Pattern pdouble=Pattern.compile("<img([^>]*)src=[\"|']?([^\"']*)[\"|']", Pattern.CASE_INSENSITIVE|Pattern.DOTALL);

		Matcher m =pdouble.matcher(targetStr);
		if(m.find()){
			System.out.println(m.group(2));
			// Surrounding text and markup are dropped, so the tip becomes only BaseConfig.url +
			// "/up/x.png".
			tipCont=BaseConfig.url + m.group(2);
		} else{
			System.out.println(targetStr);
		}
		return tipCont;
	}

 private void setTipImage(String tipCont,ImageView tiv){

 }

	/**
	 * Results are appended to the caller's list, which is also returned, and a new list is made
	 * only when list is null. A null array returns the list unchanged.
	 */
	public static List<XuanShouInfo> getListByArray(JSONArray array,List<XuanShouInfo> list){
		if(list==null){
			list=new ArrayList<XuanShouInfo>();
		}
		if(array!=null){
			for (int i = 0; i < array.length(); i++) {
				try {
					// Elements that yield null, such as blank strings, are skipped. A failing
					// element is logged and the loop continues with the next index.
					XuanShouInfo info=getInfoByJson(array.get(i).toString());
					if(info!=null){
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
