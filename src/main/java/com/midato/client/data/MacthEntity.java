/*
 * Holds one match (contest) record for the client and builds it from server JSON. getInfoFromJson
 * takes a JSON object string, fills every field key by key, and substitutes empty strings, zero or
 * false when a key is absent or null. getListByJson and getListFavorite run that parser over a
 * JSON array and append the results to a caller-supplied or new list. Two getters, getLintou and
 * getFengmian, carry the BaseConfig.url prefix: lintou gets it when read, while fengmian stores it
 * at parse time.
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

public class MacthEntity extends BaseEntity {

	/**
	 * Starts as an empty string rather than null, so an entity built directly (not parsed) still
	 * returns a usable code; desc and lin follow the same pattern.
	 */
	private String code = "";
	private String typ = "";
	private String address;
	private String areaadesc;
	private String areabdesc;
	private String areacdesc;
	private String areaddesc;
	private String creatortime;
	private boolean needVoice;
	private boolean needVideo;//是否要视频
	public String getCreatortime() {
		return creatortime;
	}
	public void setCreatortime(String creatortime) {
		this.creatortime = creatortime;
	}
	public String getAreaadesc() {
		return areaadesc;
	}
	public void setAreaadesc(String areaadesc) {
		this.areaadesc = areaadesc;
	}
	public String getAreabdesc() {
		return areabdesc;
	}
	public void setAreabdesc(String areabdesc) {
		this.areabdesc = areabdesc;
	}
	public String getAreacdesc() {
		return areacdesc;
	}
	/**
	 * Returns the same value as getNeedcost further down; both read the needcost field.
	 */
	public boolean isNeedcost() {
		return needcost;
	}
	public boolean isNeedVideo() {
		return needVideo;
	}
	public void setNeedVideo(boolean needVideo) {
		this.needVideo = needVideo;
	}
	public boolean isNeedVoice() {
		return needVoice;
	}
	public void setNeedVoice(boolean needVoice) {
		this.needVoice = needVoice;
	}
	public void setAreacdesc(String areacdesc) {
		this.areacdesc = areacdesc;
	}
	public String getAreaddesc() {
		return areaddesc;
	}
	public void setAreaddesc(String areaddesc) {
		this.areaddesc = areaddesc;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
	/**
	 * Only getFavoriteList's caller path sets shoucangtiem, from the wrapper's date key;
	 * getInfoFromJson sets shoucang from favStatus but never writes diqu or baomingshu.
	 */
	private String diqu;
	private boolean shoucang;
	private int informnum;
	private int applynum;
	private String shoucangtiem;
	
	
	private String baomingshu;
	public String getDiqu() {
		return diqu;
	}
	public void setDiqu(String diqu) {
		this.diqu = diqu;
	}
	public boolean isShoucang() {
		return shoucang;
	}
	public void setShoucang(boolean shoucang) {
		this.shoucang = shoucang;
	}
	
	//封面图片
	private String fengmian;
	public String getFengmian() {
		return fengmian;
	}
	
	public void setFengmian(String fengmian) {
		this.fengmian = fengmian;
	}
	//报名时间
	private String startbaomingtime;
	private String endbaomingtime;	
	//比赛时间
	private String startmacthtime;
	private String endbmacthtime;
	
	//投票时间
	private String starttoutime;
	private String endtoutime;	
	public String getStartbaomingtime() {
		return startbaomingtime;
	}
	public void setStartbaomingtime(String startbaomingtime) {
		this.startbaomingtime = startbaomingtime;
	}
	public String getEndbaomingtime() {
		return endbaomingtime;
	}
	public void setEndbaomingtime(String endbaomingtime) {
		this.endbaomingtime = endbaomingtime;
	}
	public String getStartmacthtime() {
		return startmacthtime;
	}
	public void setStartmacthtime(String startmacthtime) {
		this.startmacthtime = startmacthtime;
	}
	public String getEndbmacthtime() {
		return endbmacthtime;
	}
	public void setEndbmacthtime(String endbmacthtime) {
		this.endbmacthtime = endbmacthtime;
	}
	public String getBaomingshu() {
		return baomingshu;
	}
	public void setBaomingshu(String baomingshu) {
		this.baomingshu = baomingshu;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getTyp() {
		return typ;
	}
	public void setTyp(String typ) {
		this.typ = typ;
	}
	public String getShoucangtiem() {
		return shoucangtiem;
	}
	public void setShoucangtiem(String shoucangtiem) {
		this.shoucangtiem = shoucangtiem;
	}
	
	private String jointyp;
	private String desc="";
	private String lin="";
	private String lintou;
	public String getJointyp() {
		return jointyp;
	}	
	public void setJointyp(String jointyp) {
		this.jointyp = jointyp;
	}
	public String getDesc() {
		return desc;
	}	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getLin() {
		return lin;
	}
	public void setLin(String lin) {
		this.lin = lin;
	}
	//带服务器地址前缀的头像url
	public String getLintou() {
		return BaseConfig.url+lintou;
	}
	public void setLintou(String lintou) {
		this.lintou = lintou;
	}

	/**
	 * The four counters default to 0 both as Java ints and when the parser finds the key missing,
	 * so an absent count and a true zero look the same.
	 */
	private int visitnum;
	private int sharenum;
	private int favoritenum;
	private int votenum;
	public int getVisitnum() {
		return visitnum;
	}
	public void setVisitnum(int visitnum) {
		this.visitnum = visitnum;
	}
	public int getSharenum() {
		return sharenum;
	}
	public void setSharenum(int sharenum) {
		this.sharenum = sharenum;
	}
	public int getFavoritenum() {
		return favoritenum;
	}
	public void setFavoritenum(int favoritenum) {
		this.favoritenum = favoritenum;
	}
	public int getInformnum() {
		return informnum;
	}
	public void setInformnum(int informnum) {
		this.informnum = informnum;
	}
	public int getApplynum() {
		return applynum;
	}
	public void setApplynum(int applynum) {
		this.applynum = applynum;
	}
	public int getVotenum() {
		return votenum;
	}
	public void setVotenum(int votenum) {
		this.votenum = votenum;
	}
	
	
	/**---------------------------------管理--------------------------------------------*/
	private String coverpic;// 封面图片url
	private String typecontent;//赛事内容
	private String typerequire;//赛事要求：itemdesc
	private String typeplan;//赛事计划：itemdesc
	private String typeawards;//赛事奖励： itemdesc
	private String typebpm;//赛事流程：typebpm 
	private String typenotice;//注意事项：typenotice
	private String typecontact;//联系方式:typecontact
	private String typemedia;//相关媒体:typemedia
	private String typejoin;//参加新浪威粉团:typejoin
	private String typeintroduce;//活动简介： type
	private String typecustom;//自定义简介： type
	private String video;//视频简介： video
	private String terrace;//赛事平台 ： terrace
	private String sponsor;//主办方：sponsor
	private String slogan;//赛事口号：slogan
	/**
	 * Filled from limitnum; 0 stands both for a missing key and for whatever the server means by
	 * zero.
	 */
	private int limitnum;//参赛人限制：limitnum
	private String phone;//电话
	private boolean needcost;//是否收费：needcost
	/**
	 * Boxed so it can be null on a hand-built entity; the parser always stores a value, 0.0 when
	 * price is missing.
	 */
	private Double price;//赛事价格：price
	private String rule;//进入规则：rule
	/**
	 * After parsing this holds a display label or an empty string, or stays null when no branch of
	 * the status logic matches (see getInfoFromJson).
	 */
	private String status;//赛事状态：status
	public String getCoverpic() {
		return coverpic;
	}
	public void setCoverpic(String coverpic) {
		this.coverpic = coverpic;
	}
	public String getTypecontent() {
		return typecontent;
	}
	public void setTypecontent(String typecontent) {
		this.typecontent = typecontent;
	}
	public String getTyperequire() {
		return typerequire;
	}
	public void setTyperequire(String typerequire) {
		this.typerequire = typerequire;
	}
	public String getTypeplan() {
		return typeplan;
	}
	public void setTypeplan(String typeplan) {
		this.typeplan = typeplan;
	}
	public String getTypeawards() {
		return typeawards;
	}
	public void setTypeawards(String typeawards) {
		this.typeawards = typeawards;
	}
	public String getTypebpm() {
		return typebpm;
	}
	public void setTypebpm(String typebpm) {
		this.typebpm = typebpm;
	}
	public String getTypenotice() {
		return typenotice;
	}
	public void setTypenotice(String typenotice) {
		this.typenotice = typenotice;
	}
	public String getTypecontact() {
		return typecontact;
	}
	public void setTypecontact(String typecontact) {
		this.typecontact = typecontact;
	}
	public String getTypemedia() {
		return typemedia;
	}
	public void setTypemedia(String typemedia) {
		this.typemedia = typemedia;
	}
	public String getTypejoin() {
		return typejoin;
	}
	public void setTypejoin(String typejoin) {
		this.typejoin = typejoin;
	}
	public String getTypeintroduce() {
		return typeintroduce;
	}
	public void setTypeintroduce(String typeintroduce) {
		this.typeintroduce = typeintroduce;
	}
	public String getTypecustom() {
		return typecustom;
	}
	public void setTypecustom(String typecustom) {
		this.typecustom = typecustom;
	}
	public String getVideo() {
		return video;
	}
	public void setVideo(String video) {
		this.video = video;
	}
	public String getTerrace() {
		return terrace;
	}
	public void setTerrace(String terrace) {
		this.terrace = terrace;
	}
	public String getSponsor() {
		return sponsor;
	}
	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}
	public String getSlogan() {
		return slogan;
	}
	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}
	public int getLimitnum() {
		return limitnum;
	}
	public void setLimitnum(int limitnum) {
		this.limitnum = limitnum;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public boolean getNeedcost() {
		return needcost;
	}
	public void setNeedcost(boolean needcost) {
		this.needcost = needcost;
	}
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	public String getRule() {
		return rule;
	}
	public void setRule(String rule) {
		this.rule = rule;
	}
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStarttoutime() {
		return starttoutime;
	}
	public void setStarttoutime(String starttoutime) {
		this.starttoutime = starttoutime;
	}
	public String getEndtoutime() {
		return endtoutime;
	}
	public void setEndtoutime(String endtoutime) {
		this.endtoutime = endtoutime;
	}
	
	/**
	 * Each array element must be an object with a match object and a date string. If either key is
	 * missing or of the wrong type, getJSONObject or getString throws, the exception is printed,
	 * and that element is skipped while the loop goes on. The date becomes the nested entity's
	 * shoucangtiem and every entry is tagged BaseConfig.Match. Results are appended to list, so
	 * passing an existing list accumulates pages; a null list is replaced by a new one and a null
	 * array returns the list unchanged.
	 */
	public static List<FavoriteEntitiy> getListFavorite(JSONArray jsonArray, List<FavoriteEntitiy> list){
		
		if (list == null) {
			list = new ArrayList<FavoriteEntitiy>();
		}
		
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					FavoriteEntitiy info = new FavoriteEntitiy();
					// The nested match object is turned back into a string and reparsed, so it
					// goes through the same defaults as any other match.
					info.setMacthEntity(getInfoFromJson(jsonArray.getJSONObject(i).getJSONObject("match").toString()));
					jsonArray.getJSONObject(i).getString("date");
					info.getMacthEntity().setShoucangtiem(jsonArray.getJSONObject(i).getString("date"));
					info.setTyp(BaseConfig.Match);
					if (info != null) {
						list.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return list;
		
	}

	/**
	 * Appends one parsed entity per array element to list (a new ArrayList when list is null) and
	 * returns it. Each element is converted with toString and reparsed by getInfoFromJson. A JSON
	 * null element becomes the text null, which fails to parse and adds nothing; elements that
	 * fail part-way are still added in their partial state, because getInfoFromJson returns the
	 * object it had started filling.
	 */
	public static List<MacthEntity> getListByJson(JSONArray jsonArray,
			List<MacthEntity> list) {
		if (list == null) {
			list = new ArrayList<MacthEntity>();
		}
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				MacthEntity info = null;
				try {
					info = getInfoFromJson(jsonArray.get(i).toString());
					// getInfoFromJson returns null only for a blank string or when the JSONObject
					// constructor itself throws, so this skips those cases only.
					if (info != null) {
						list.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Returns null for a blank input or unparseable JSON. Otherwise the entity is created before
	 * any field is read, so a JSONException from a later getInt, getDouble, getBoolean or
	 * getJSONObject leaves the fields up to that point filled and the rest at their Java defaults,
	 * and that partial entity is still returned. Each ordinary key follows the same rule: present
	 * and non-null gives the server value, anything else gives an empty string, 0 or false.
	 */
	public static MacthEntity getInfoFromJson(String json){
		
		MacthEntity info = null;
		if (StringUtils.isBlank(json)) {
			info = null;
		} else {
			JSONObject rs;
			try {
				rs = new JSONObject(json);
				info = new MacthEntity();
				//比赛编号
				if (rs.has("code") && !rs.isNull("code")) {
					info.setCode(rs.getString("code"));
				} else {
					info.setCode("");
				}
				//比赛主题
				if (rs.has("desc") && !rs.isNull("desc")) {
					info.setDesc(rs.getString("desc"));
				} else {
					info.setDesc("暂无主题");
				}
				// start/stop first land in the registration times here, but applystart/applystop
				// overwrite both right below, with an empty string when absent. So the final
				// registration times always come from the apply keys; start/stop end up in the
				// match times further down.
				if (rs.has("start") && !rs.isNull("start")) {
					info.setStartbaomingtime(rs.getString("start"));
				} else {
					info.setStartbaomingtime("");
				}
				if (rs.has("stop") && !rs.isNull("stop")) {
					info.setEndbaomingtime(rs.getString("stop"));
				} else {
					info.setEndbaomingtime("");
				}
				//报名时间
				if (rs.has("applystart") && !rs.isNull("applystart")) {
					info.setStartbaomingtime(rs.getString("applystart"));
				} else {
					info.setStartbaomingtime("");
				}
				if (rs.has("applystop") && !rs.isNull("applystop")) {
					info.setEndbaomingtime(rs.getString("applystop"));
				} else {
					info.setEndbaomingtime("");
				}
				//封面
				if (rs.has("coverpicurl") && !rs.isNull("coverpicurl")) {
					info.setCoverpic(rs.getString("coverpicurl"));
				} else {
					info.setCoverpic("");
				}
				if (rs.has("typecontent") && !rs.isNull("typecontent")) {
					info.setTypecontent(rs.getString("typecontent"));
				} else {
					info.setTypecontent("");
				}
				//赛事要求：itemdesc
				if (rs.has("typerequire") && !rs.isNull("typerequire")) {
					info.setTyperequire(rs.getString("typerequire"));
				} else {
					info.setTyperequire("");
				}
				//注意事项：typenotice
				if (rs.has("typenotice") && !rs.isNull("typenotice")) {
					info.setTypenotice(rs.getString("typenotice"));
				} else {
					info.setTypenotice("");
				}
				//自定义简介： type
				if (rs.has("typecustom") && !rs.isNull("typecustom")) {
					info.setTypecustom(rs.getString("typecustom"));
				} else {
					info.setTypecustom("");
				}
				//电话
				if (rs.has("phone") && !rs.isNull("phone")) {
					info.setPhone(rs.getString("phone"));
				} else {
					info.setPhone("");
				}
				// The key looked up here is needVideo followed by a space, written exactly that
				// way in all three calls; a key spelled without the space is not matched and
				// needVideo stays false.
				boolean hasNeedVideo = rs.has("needVideo ");
				if (hasNeedVideo && !rs.isNull("needVideo ")) {
					// Flags arrive as the strings + and -; only + yields true and any other value,
					// - included, yields false.
					if ("+".equals(rs.getString("needVideo "))) {
						info.setNeedVideo(true);
					}else {
						info.setNeedVideo(false);
					}
				} else {
					info.setNeedVideo(false);
				}
				boolean hasneedVoice = rs.has("needVoice");
				if (hasneedVoice && !rs.isNull("needVoice")) {
					if ("+".equals(rs.getString("needVoice"))) {
						info.setNeedVoice(true);
					}else {
						info.setNeedVoice(false);
					}
				} else {
					info.setNeedVoice(false);
				}
				
				//是否收费：needcost
				boolean haveNeedcost = rs.has("needcost");
				// Unlike the two flags above, a value other than + or - sets nothing, leaving
				// needcost at its current value, which is false on a freshly created entity.
				if (haveNeedcost && !rs.isNull("needcost")) {
					if (rs.getString("needcost").equals("-")) {
						info.setNeedcost(false);
					}else if (rs.getString("needcost").equals("+")) {
						info.setNeedcost(true);
					}
				} else {
					info.setNeedcost(false);
				}
				//金额
				if (rs.has("price") && !rs.isNull("price")) {
					// getDouble also accepts a numeric string; a non-numeric value throws and ends
					// parsing here with a partial entity.
					info.setPrice(rs.getDouble("price"));
				} else {
					info.setPrice(0.00D);
				}
				// The status code MATYGB takes priority and gives the closed label regardless of
				// timeStatus. Otherwise timeStatus picks the label: 1 waiting for registration, 2
				// registration open, 3 registration ended, 4 match in progress, 5 match ended. For
				// example status ACTIVE with timeStatus 2 gives the registration-open label.
				boolean hasstatus = rs.has("status");
				if (hasstatus && !rs.isNull("status")) {
					if (rs.getString("status").equals("MATYGB")) {
						info.setStatus("已关闭");
					}else if (rs.has("timeStatus") && !rs.isNull("timeStatus")) {
						int timeStatus = rs.getInt("timeStatus");
						if (timeStatus == 1) {
							info.setStatus("待报名");
						}else if (timeStatus == 2) {
							info.setStatus("报名中");
						}else if (timeStatus == 3) {
							info.setStatus("报名结束");
						}else if (timeStatus == 4) {
							info.setStatus("比赛进行中");
						}else if (timeStatus == 5) {
							info.setStatus("比赛结束");
						}
					}
				}else if (rs.has("timeStatus") && !rs.isNull("timeStatus")) {
					int timeStatus = rs.getInt("timeStatus");
					if (timeStatus == 1) {
						info.setStatus("待报名");
					}else if (timeStatus == 2) {
						info.setStatus("报名中");
					}else if (timeStatus == 3) {
						info.setStatus("报名结束");
					}else if (timeStatus == 4) {
						info.setStatus("比赛进行中");
					}else if (timeStatus == 5) {
						info.setStatus("比赛结束");
					}
				} else {
					info.setStatus("");
				}
				//赛事流程：typebpm
				if (rs.has("typebpm") && !rs.isNull("typebpm")) {
					info.setTypebpm(rs.getString("typebpm"));
				} else {
					info.setTypebpm("");
				}
				if (rs.has("votenum") && !rs.isNull("votenum")) {
					info.setVotenum(rs.getInt("votenum"));
				} else {
					info.setVotenum(0);
				}
				//参加新浪威粉团:typejoin
				if (rs.has("typejoin") && !rs.isNull("typejoin")) {
					info.setTypejoin(rs.getString("typejoin"));
				} else {
					info.setTypejoin("");
				}
				//赛事计划：typeplan
				if (rs.has("typeplan") && !rs.isNull("typeplan")) {
					info.setTypeplan(rs.getString("typeplan"));
				} else {
					info.setTypeplan("");
				}
				if (rs.has("jointyp") && !rs.isNull("jointyp")) {
					info.setJointyp(rs.getString("jointyp"));
				} else {
					info.setJointyp("");
				}
				//赛事奖励： itemdesc
				if (rs.has("typeawards") && !rs.isNull("typeawards")) {
					info.setTypeawards(rs.getString("typeawards"));
				} else {
					info.setTypeawards("");
				}
				//联系方式:typecontact
				if (rs.has("typecontact") && !rs.isNull("typecontact")) {
					info.setTypecontact(rs.getString("typecontact"));
				} else {
					info.setTypecontact("");
				}
				//相关媒体:typemedia
				if (rs.has("typemedia") && !rs.isNull("typemedia")) {
					info.setTypemedia(rs.getString("typemedia"));
				} else {
					info.setTypemedia("");
				}
				//活动简介:typeintroduce
				if (rs.has("typeintroduce") && !rs.isNull("typeintroduce")) {
					info.setTypeintroduce(rs.getString("typeintroduce"));
				} else {
					info.setTypeintroduce("");
				}
				//是否收藏
				if (rs.has("favStatus") && !rs.isNull("favStatus")) {
					info.setShoucang(rs.getBoolean("favStatus"));
				} else {
					info.setShoucang(false);
				}
				//已报名人数
				if (rs.has("applynum") && !rs.isNull("applynum")) {
					info.setApplynum(rs.getInt("applynum"));
				} else {
					info.setApplynum(0);
				}
				//报名人数限制
				if (rs.has("limitnum") && !rs.isNull("limitnum")) {
					info.setLimitnum(rs.getInt("limitnum"));
				} else {
					info.setLimitnum(0);
				}
				//浏览数
				if (rs.has("visitnum") && !rs.isNull("visitnum")) {
					info.setVisitnum(rs.getInt("visitnum"));
				} else {
					info.setVisitnum(0);
				}
				//分享数
				if (rs.has("sharenum") && !rs.isNull("sharenum")) {
					info.setSharenum(rs.getInt("sharenum"));
				} else {
					info.setSharenum(0);
				}
				//赛事平台
				if (rs.has("terrace") && !rs.isNull("terrace")) {
					info.setTerrace(rs.getString("terrace"));
				} else {
					info.setTerrace("");
				}
				//主办方：sponsor
				if (rs.has("sponsor") && !rs.isNull("sponsor")) {
					info.setLin(rs.getString("sponsor"));
				} else {
					info.setLin("");
				}
				//头像
				if (!rs.isNull("user")) {
					if (rs.getJSONObject("user").has("tpicurl") && !rs.getJSONObject("user").isNull("tpicurl") ) {
						// Stored as the relative path; getLintou adds BaseConfig.url each time it
						// is read.
						info.setLintou(rs.getJSONObject("user").getString("tpicurl"));
					}else {
						info.setLintou("");
					}
				}else {
					info.setLintou("");
				}
				//创建时间
				if (rs.has("created") && !rs.isNull("created")) {
					info.setCreatortime(rs.getString("created"));
				} else {
					info.setCreatortime("");
				}
				//address
				if (rs.has("address") && !rs.isNull("address")) {
					info.setAddress(rs.getString("address"));
				} else {
					info.setAddress("");
				}
				//areaadesc
				if (rs.has("areaadesc") && !rs.isNull("areaadesc")) {
					info.setAreaadesc(rs.getString("areaadesc"));
				} else {
					info.setAreaadesc("");
				}
				//areabdesc
				if (rs.has("areabdesc") && !rs.isNull("areabdesc")) {
					info.setAreabdesc(rs.getString("areabdesc"));
				} else {
					info.setAreabdesc("");
				}
				//比赛时间
				if (rs.has("start") && !rs.isNull("start")) {
					info.setStartmacthtime(rs.getString("start"));
				} else {
					info.setStartmacthtime("");
				}
				if (rs.has("stop") && !rs.isNull("stop")) {
					info.setEndbmacthtime(rs.getString("stop"));
				} else {
					info.setEndbmacthtime("");
				}
				//报名时间
				if (rs.has("applystart") && !rs.isNull("applystart")) {
					info.setStartbaomingtime(rs.getString("applystart"));
				} else {
					info.setStartbaomingtime("");
				}
				if (rs.has("applystop") && !rs.isNull("applystop")) {
					info.setEndbaomingtime(rs.getString("applystop"));
				} else {
					info.setEndbaomingtime("");
				}
				//areacdesc
				if (rs.has("areacdesc") && !rs.isNull("areacdesc")) {
					info.setAreacdesc(rs.getString("areacdesc"));
				} else {
					info.setAreacdesc("");
				}
				//areaddesc
				if (rs.has("areaddesc") && !rs.isNull("areaddesc")) {
					info.setAreaddesc(rs.getString("areaddesc"));
				} else {
					info.setAreaddesc("");
				}
				//coverpicurl
				if (rs.has("coverpicurl") && !rs.isNull("coverpicurl")) {
					info.setFengmian(BaseConfig.url+rs.getString("coverpicurl"));
				} else {
					info.setFengmian("");
				}
				//voteStartDt
				if (rs.has("voteStartDt") && !rs.isNull("voteStartDt")) {
					info.setStarttoutime(rs.getString("voteStartDt"));
				} else {
					info.setStarttoutime("");
				}
				//voteEndDt
				if (rs.has("voteEndDt") && !rs.isNull("voteEndDt")) {
					info.setEndtoutime(rs.getString("voteEndDt"));
				} else {
					info.setEndtoutime("");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
		return info;
	
	}
}
