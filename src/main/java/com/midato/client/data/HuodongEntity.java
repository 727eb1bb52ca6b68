/*
 * Holds one activity record for the client and builds such records from server JSON. getListByJson
 * and getListFavorite walk a JSONArray and pass each element's JSON text to getInfoFromJson. That
 * method reads a flat activity object, stores each value it finds or a default ("" for text, 0 for
 * counts, false for flags), and derives a display status label. getInfoFromJsonEd reads a wrapper
 * object whose "activiy" member carries the same fields, and additionally reads image bytes
 * through BaseClass.readImage, decodes them with Bytes2Bimap, and fills the gallery, the region
 * and the apply-form field list. Parse errors are printed and swallowed, so callers get null or a
 * partly filled record rather than an exception.
 */
package com.midato.client.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.core.BaseEntity;
import com.norrotec.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are plain holders with no static state. Text fields read by the parsers become "" when
 * their key is absent or JSON null, whereas coverpicurl, xaingce, applyinfo and dizi stay null
 * when their source is missing. An exception partway through a parse leaves every later field at
 * its Java default.
 */
public class HuodongEntity extends BaseEntity {

	private String id;
	private String code;
	// 活动状态
	private String status = "";
	private String statusdesc;
	// 标题
	private String desc;
	/**
	 * Only getInfoFromJsonEd fills this, from "typ" or with ""; records built by getInfoFromJson
	 * keep null here.
	 */
	private String typ;
	// 赛事详情
	private String typecontent;
	// 主题
	private String typetheme;
	// 参赛对象
	private String typeobject;
	// 活动要求
	private String typerequire;
	// 注意事项
	private String typenotice;
	// 活动费用说明
	private String typecost;
	// 部分项目及其他说明
	private String typecustom;
	// 封面图片ImageEntity
	private ImageEntity coverpicurl;
	// 赛事联系
	private String typecontact;
	// 媒体报道
	private String typemedia;
	// 报名开始时间
	private String startbaomingtime;
	// 报名结束时间
	private String endbaomingtime;
	// 收藏时间
	private String Shouchangtime;
	//赛事开始时间
	private String showstarthuodongtime;
	//赛事结束时间
	private String showendbhuodongtime;
	// 赛事地址
	private String address;
	// 报名需填写的字段（JSON数组）
	private String applyinfo;
	
	/**
	 * Filled from the "desc" member of the nested "user" object, or set to "" when user or its
	 * desc is absent or JSON null.
	 */
	private String lin;
	//负责人头像
	private String lintou;
	
	// 报名人数
	private int applynum;
	// 限制报名人数
	private int limitnum;
	// 浏览总人数
	private int visitnum;
	// 省份
	private String areaadesc;
	// 城市
	private String areabdesc;
	// 县区
	private String areacdesc;
	// 详细地址
	private String areaddesc;
	/**
	 * Set only by getInfoFromJsonEd, and only when both "areab" and "areac" are present and
	 * non-null; otherwise it stays null.
	 */
	private CityInfo dizi;
	// 是否需要报名费
	private boolean needcost;
	/**
	 * Keeps the raw "needcost" text as received, while needcost holds the boolean mapped from it
	 * in the parsers.
	 */
	private String needcosts;
	// 报名费
	private Double price;
	// 点赞数
	private Double upnum;
	// 视频地址
	private String video;
	// 转发分享总次数
	private int sharenum;
	//是否收藏
	private boolean shoucang;
	
	// 收藏总次数
	private int favoritenum;
	// 联系人
	private String phone;
	// 创建者ID
	private String createby;
	private Double notused;
	// 最后更新者ID
	private String updateby;
	// 创建时间
	private String creatortime;
	
	/**
	 * Gallery images from the wrapper's "posterList", excluding any whose URL equals the cover's;
	 * null when posterList is absent.
	 */
	private List<ImageEntity> xaingce;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Returns the same field as getNeedcost; the parsers set it true only when "needcost" is
	 * exactly "+".
	 */
	public boolean isNeedcost() {
		return needcost;
	}

	public String getNeedcosts() {
		return needcosts;
	}

	public void setNeedcosts(String needcosts) {
		this.needcosts = needcosts;
	}


	public String getTypetheme() {
		return typetheme;
	}

	public void setTypetheme(String typetheme) {
		this.typetheme = typetheme;
	}

	public String getApplyinfo() {
		return applyinfo;
	}

	public void setApplyinfo(String applyinfo) {
		this.applyinfo = applyinfo;
	}

	public List<ImageEntity> getXaingce() {
		return xaingce;
	}

	public void setXaingce(List<ImageEntity> xaingce) {
		this.xaingce = xaingce;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	private List<String> posterList;

	public List<String> getPosterList() {
		return posterList;
	}

	public void setPosterList(List<String> posterList) {
		this.posterList = posterList;
	}
	

	public ImageEntity getCoverpicurl() {
		return coverpicurl;
	}

	public void setCoverpicurl(ImageEntity coverpicurl) {
		this.coverpicurl = coverpicurl;
	}

	public String getAreaadesc() {
		return areaadesc;
	}

	public void setAreaadesc(String areaadesc) {
		this.areaadesc = areaadesc;
	}

	/**
	 * The setter stores the raw value and the BaseConfig.url prefix is added on every read, so
	 * passing an already prefixed value would prefix it twice; a stored "" yields BaseConfig.url
	 * alone.
	 */
	public String getLintou() {
		return BaseConfig.url+lintou;
	}

	public void setLintou(String lintou) {
		this.lintou = lintou;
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

	public CityInfo getDizi() {
		return dizi;
	}

	public void setDizi(CityInfo dizi) {
		this.dizi = dizi;
	}

	public boolean isShoucang() {
		return shoucang;
	}

	public void setShoucang(boolean shoucang) {
		this.shoucang = shoucang;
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

	public int getApplynum() {
		return applynum;
	}

	public void setApplynum(int applynum) {
		this.applynum = applynum;
	}

	public int getFavoritenum() {
		return favoritenum;
	}

	public void setFavoritenum(int favoritenum) {
		this.favoritenum = favoritenum;
	}

	public int getLimitnum() {
		return limitnum;
	}

	public void setLimitnum(int limitnum) {
		this.limitnum = limitnum;
	}

	public String getLin() {
		return lin;
	}

	public void setLin(String lin) {
		this.lin = lin;
	}

	public boolean getNeedcost() {
		return needcost;
	}

	public void setNeedcost(boolean needcost) {
		this.needcost = needcost;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}


	public int getSharenum() {
		return sharenum;
	}

	public void setSharenum(int sharenum) {
		this.sharenum = sharenum;
	}
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusdesc() {
		return statusdesc;
	}

	public void setStatusdesc(String statusdesc) {
		this.statusdesc = statusdesc;
	}

	public String getTyp() {
		return typ;
	}

	public void setTyp(String typ) {
		this.typ = typ;
	}

	public String getTypecontact() {
		return typecontact;
	}

	public void setTypecontact(String typecontact) {
		this.typecontact = typecontact;
	}

	public String getTypecontent() {
		return typecontent;
	}

	public void setTypecontent(String typecontent) {
		this.typecontent = typecontent;
	}

	public String getTypecost() {
		return typecost;
	}

	public void setTypecost(String typecost) {
		this.typecost = typecost;
	}

	public String getTypecustom() {
		return typecustom;
	}

	public void setTypecustom(String typecustom) {
		this.typecustom = typecustom;
	}

	public String getTypemedia() {
		return typemedia;
	}

	public void setTypemedia(String typemedia) {
		this.typemedia = typemedia;
	}

	public String getTypenotice() {
		return typenotice;
	}

	public void setTypenotice(String typenotice) {
		this.typenotice = typenotice;
	}

	public String getTypeobject() {
		return typeobject;
	}

	public void setTypeobject(String typeobject) {
		this.typeobject = typeobject;
	}

	public String getTyperequire() {
		return typerequire;
	}

	public void setTyperequire(String typerequire) {
		this.typerequire = typerequire;
	}

	public Double getUpnum() {
		return upnum;
	}

	public void setUpnum(Double upnum) {
		this.upnum = upnum;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public int getVisitnum() {
		return visitnum;
	}

	public void setVisitnum(int visitnum) {
		this.visitnum = visitnum;
	}

	public String getCreateby() {
		return createby;
	}

	public void setCreateby(String createby) {
		this.createby = createby;
	}
	public Double getNotused() {
		return notused;
	}

	public void setNotused(Double notused) {
		this.notused = notused;
	}

	public String getUpdateby() {
		return updateby;
	}

	public void setUpdateby(String updateby) {
		this.updateby = updateby;
	}

	public String getCreatortime() {
		return creatortime;
	}

	public void setCreatortime(String creatortime) {
		this.creatortime = creatortime;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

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

	public String getShowstarthuodongtime() {
		return showstarthuodongtime;
	}

	public void setShowstarthuodongtime(String showstarthuodongtime) {
		this.showstarthuodongtime = showstarthuodongtime;
	}

	/**
	 * Filled only by getListFavorite, from each favorite element's "date" string.
	 */
	public String getShouchangtime() {
		return Shouchangtime;
	}

	public void setShouchangtime(String shouchangtime) {
		Shouchangtime = shouchangtime;
	}

	public String getShowendbhuodongtime() {
		return showendbhuodongtime;
	}

	public void setShowendbhuodongtime(String showendbhuodongtime) {
		this.showendbhuodongtime = showendbhuodongtime;
	}

	/**
	 * Appends one FavoriteEntitiy per element of rss to dataList and returns that list, creating
	 * it when dataList is null; a null rss returns the list without additions. Each element must
	 * hold an "activity" object, parsed through getInfoFromJson, and a "date" string that becomes
	 * the favorite time. typ is set to BaseConfig.Activity. An element missing either key throws
	 * JSONException, which is printed, and only that element is skipped.
	 */
	public static List<FavoriteEntitiy> getListFavorite(JSONArray rss,
			List<FavoriteEntitiy> dataList) {
		if (dataList == null) {
			dataList = new ArrayList<FavoriteEntitiy>();
		}

		if (rss != null) {
			for (int i = 0; i < rss.length(); i++) {
				try {
					FavoriteEntitiy hdentiy = new FavoriteEntitiy();
					// toString re-serializes the nested object so the string-based parser can be
					// reused for it.
					hdentiy.setHuodongEntity(getInfoFromJson(rss.getJSONObject(i).getJSONObject("activity").toString()));

					hdentiy.getHuodongEntity().setShouchangtime(rss.getJSONObject(i).getString("date"));
					hdentiy.setTyp(BaseConfig.Activity);

					if (hdentiy != null) {
						dataList.add(hdentiy);

					}

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

		}
		return dataList;
	}

	/**
	 * Same append-or-create contract as getListFavorite. Here each element is turned into text
	 * with toString and parsed by getInfoFromJson, and null results are dropped, so the list can
	 * grow by fewer than rss.length() entries. Example: elements [{...}, "abc", {...}] add two
	 * records, because "abc" fails the JSONObject constructor and yields null.
	 */
	public static List<HuodongEntity> getListByJson(JSONArray rss,
			List<HuodongEntity> dataList) {
		if (dataList == null) {
			dataList = new ArrayList<HuodongEntity>();
		}

		if (rss != null) {
			for (int i = 0; i < rss.length(); i++) {
				try {
					HuodongEntity hdentiy = getInfoFromJson(rss.get(i)
							.toString());

					if (hdentiy != null) {
						dataList.add(hdentiy);

					}

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

		}
		return dataList;
	}

	/**
	 * Returns null for blank input or for text that is not a JSON object, because info is created
	 * only after the JSONObject constructor succeeds. Once info exists, a later JSONException (for
	 * example a non-numeric "price", or a "user" value that is not an object) is printed and the
	 * partly filled record is returned. Each key is read only when present and not JSON null;
	 * otherwise a default is stored.
	 */
	public static HuodongEntity getInfoFromJson(String result1) {
		HuodongEntity info = null;
		if (StringUtils.isBlank(result1)) {
			info = null;
		} else {

			try {
				JSONObject rs = new JSONObject(result1);
				info = new HuodongEntity();
				if (rs.has("code") && !rs.isNull("code")) {
					info.setCode(rs.getString("code"));
				} else {
					info.setCode("");
				}
				if (rs.has("desc") && !rs.isNull("desc")) {
					info.setDesc(rs.getString("desc"));
				} else {
					info.setDesc("");
				}
				// "start" and "stop" first land in the apply times, but the applystart and
				// applystop blocks below overwrite them in every case, and start and stop are
				// copied to the show times further down. Example: {"start":"A"} ends with
				// startbaomingtime "" and showstarthuodongtime "A".
				if (rs.has("start") && !rs.isNull("start")) {
					info.setStartbaomingtime(rs.getString("start"));
				} else {
					info.setStartbaomingtime("");
				}
				if (rs.has("address") && !rs.isNull("address")) {
					info.setAddress(rs.getString("address"));
				} else {
					info.setAddress("");
				}
				if (rs.has("stop") && !rs.isNull("stop")) {
					info.setEndbaomingtime(rs.getString("stop"));
				} else {
					info.setEndbaomingtime("");
				}	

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
				if (rs.has("created") && !rs.isNull("created")) {
					info.setCreatortime(rs.getString("created"));
				} else {
					info.setCreatortime("");
				}
				// needcosts keeps the raw string, and the next block maps "-" to false and "+" to
				// true. Any other non-null value skips both branches and leaves needcost at its
				// field default, false.
				if (rs.has("needcost") && !rs.isNull("needcost")) {
					info.setNeedcosts(rs.getString("needcost"));
				} else {
					info.setNeedcosts("");
				}
				if (rs.has("needcost") && !rs.isNull("needcost")) {
					if(rs.getString("needcost").equals("-")){
						info.setNeedcost(false);
					}else if(rs.getString("needcost").equals("+")){
						info.setNeedcost(true);
					}
				} else {
					info.setNeedcost(false);
				}
				// getDouble accepts a number or numeric text; any other text throws here, so every
				// field after price stays unset.
				if (rs.has("price") && !rs.isNull("price")) {
					info.setPrice(rs.getDouble("price"));
				} else {
					info.setPrice(0.00);
				}
				
				if (rs.has("typecontent") && !rs.isNull("typecontent")) {
					info.setTypecontent(rs.getString("typecontent"));
				} else {
					info.setTypecontent("");
				}
				if (rs.has("typetheme") && !rs.isNull("typetheme")) {
					info.setTypetheme(rs.getString("typetheme"));
				} else {
					info.setTypetheme("");
				}
				if (rs.has("typeobject") && !rs.isNull("typeobject")) {
					info.setTypeobject(rs.getString("typeobject"));
				} else {
					info.setTypeobject("");
				}
				if (rs.has("typerequire") && !rs.isNull("typerequire")) {
					info.setTyperequire(rs.getString("typerequire"));
				} else {
					info.setTyperequire("");
				}
				if (rs.has("typenotice") && !rs.isNull("typenotice")) {
					info.setTypenotice(rs.getString("typenotice"));
				} else {
					info.setTypenotice("");
				}
				
				// getBoolean accepts a JSON boolean or the text "true" or "false"; any other value
				// throws and ends the parse at this point.
				if (rs.has("favStatus") && !rs.isNull("favStatus")) {
					info.setShoucang(rs.getBoolean("favStatus"));
				} else {
					info.setShoucang(false);
				}
				if (rs.has("typecost") && !rs.isNull("typecost")) {
					info.setTypecost(rs.getString("typecost"));
				} else {
					info.setTypecost("");
				}
				if (rs.has("typecustom") && !rs.isNull("typecustom")) {
					info.setTypecustom(rs.getString("typecustom"));
				} else {
					info.setTypecustom("");
				}
				
				if (rs.has("phone") && !rs.isNull("phone")) {
					info.setPhone(rs.getString("phone"));
				} else {
					info.setPhone("");
				}
				
				// An exact "status" of "ACTYGB" wins and gives 已关闭. Otherwise "timeStatus" 1 to 5
				// picks 待报名, 报名中, 报名结束, 活动进行中 or 活动结束. Example: status "X" with timeStatus 3 gives
				// 报名结束. A timeStatus outside 1 to 5, or a status with no timeStatus, leaves the ""
				// from the field declaration, since only the final else sets "" explicitly.
				if (rs.has("status") && !rs.isNull("status")) {
					if (rs.getString("status").equals("ACTYGB")) {
						info.setStatus("已关闭");
					} else
						if (rs.has("timeStatus") && !rs.isNull("timeStatus")) {
						int sta = rs.getInt("timeStatus");
						if (sta == 1) {
							info.setStatus("待报名");
						} else if (sta == 2) {
							info.setStatus("报名中");
						} else if (sta == 3) {
							info.setStatus("报名结束");
						} else if (sta == 4) {
							info.setStatus("活动进行中");
						} else if (sta == 5) {
							info.setStatus("活动结束");
						}
					}
				} else if (rs.has("timeStatus") && !rs.isNull("timeStatus")) {
					int sta = rs.getInt("timeStatus");
					if (sta == 1) {
						info.setStatus("待报名");
					} else if (sta == 2) {
						info.setStatus("报名中");
					} else if (sta == 3) {
						info.setStatus("报名结束");
					} else if (sta == 4) {
						info.setStatus("活动进行中");
					} else if (sta == 5) {
						info.setStatus("活动结束");
					}
				} else {
					info.setStatus("");
				}
				
				if (rs.has("typecontact") && !rs.isNull("typecontact")) {
					info.setTypecontact(rs.getString("typecontact"));
				} else {
					info.setTypecontact("");
				}
				if (rs.has("typemedia") && !rs.isNull("typemedia")) {
					info.setTypemedia(rs.getString("typemedia"));
				} else {
					info.setTypemedia("");
				}
				if (rs.has("applynum") && !rs.isNull("applynum")) {
					info.setApplynum(rs.getInt("applynum"));
				} else {
					info.setApplynum(0);
				}	
				if (rs.has("limitnum") && !rs.isNull("limitnum")) {
					info.setLimitnum(rs.getInt("limitnum"));
				} else {
					info.setLimitnum(0);
				}	
				if (rs.has("visitnum") && !rs.isNull("visitnum")) {
					info.setVisitnum(rs.getInt("visitnum"));
				} else {
					info.setVisitnum(0);
				}	
				// Unlike the other counters there is no else branch, so a missing sharenum keeps
				// the int default 0.
				if (rs.has("sharenum") && !rs.isNull("sharenum")) {
					info.setSharenum(rs.getInt("sharenum"));
				}
				
				if (rs.has("areaadesc") && !rs.isNull("areaadesc")) {
					info.setAreaadesc(rs.getString("areaadesc"));
				} else {
					info.setAreaadesc("");
				}
				if (rs.has("areabdesc") && !rs.isNull("areabdesc")) {
					info.setAreabdesc(rs.getString("areabdesc"));
				} else {
					info.setAreabdesc("");
				}
				if (rs.has("areacdesc") && !rs.isNull("areacdesc")) {
					info.setAreacdesc(rs.getString("areacdesc"));
				} else {
					info.setAreacdesc("");
				}
				if (rs.has("areaddesc") && !rs.isNull("areaddesc")) {
					info.setAreaddesc(rs.getString("areaddesc"));
				} else {
					info.setAreaddesc("");
				}
				// There is no else branch, so without a cover URL coverpicurl stays null. The
				// ImageEntity built here carries only the URL, with no image data or bitmap.
				if (rs.has("coverpicurl") && !rs.isNull("coverpicurl")) {
					ImageEntity ie =new ImageEntity();
					ie.setUrl(rs.getString("coverpicurl"));
					info.setCoverpicurl(ie);
				}
			// The show times take "start" and "stop" directly, independent of the apply times
			// above.
			if (rs.has("start") && !rs.isNull("start")) {
					info.setShowstarthuodongtime(rs.getString("start"));
				} else {
					info.setShowstarthuodongtime("");
				}
				if (rs.has("stop") && !rs.isNull("stop")) {
					info.setShowendbhuodongtime(rs.getString("stop"));
				} else {
					info.setShowendbhuodongtime("");
				}	
				// Repeats the earlier applystart and applystop assignments with the same keys, so
				// the apply times end with the same values either way.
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
				// isNull is also true for a missing key, so a record without "user" takes the else
				// branch. If "user" is present but not an object, getJSONObject throws, and lin
				// and lintou are left null.
				if (!rs.isNull("user") && rs.getJSONObject("user").has("desc")
						&& !rs.getJSONObject("user").isNull("desc")  ) {
					info.setLin(rs.getJSONObject("user").getString("desc"));
				} else {
					info.setLin("");
				}
				if (!rs.isNull("user") && rs.getJSONObject("user").has("tpicurl")
						&& !rs.getJSONObject("user").isNull("tpicurl")  ) {
					// Stores the raw tpicurl; getLintou adds the base URL when the value is read.
					info.setLintou(rs.getJSONObject("user").getString("tpicurl"));
				} else {
					info.setLintou("");
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}

		return info;

	}

	/**
	 * Expects a wrapper object whose "activiy" member holds the activity; without that member, or
	 * for blank or invalid input, it returns null. The activity fields are read as in
	 * getInfoFromJson, plus "typ". Further steps read cover and gallery image bytes, build the
	 * apply-form list from the wrapper's "propertyList", and build the region from "areab" and
	 * "areac". Besides JSONException, any other Exception is printed and swallowed, and the record
	 * filled so far is returned.
	 */
	public static HuodongEntity getInfoFromJsonEd(String result1) {
		HuodongEntity info = null;
		if (StringUtils.isBlank(result1)) {
			info = null;
		} else {

			try {
				// posterList and propertyList are read from this outer object, while every
				// activity field comes from the nested rs.
				JSONObject rss = new JSONObject(result1);

				if(rss.has("activiy") && !rss.isNull("activiy")){

					JSONObject rs = rss.getJSONObject("activiy");
					info = new HuodongEntity();
					if (rs.has("code") && !rs.isNull("code")) {
						info.setCode(rs.getString("code"));
					} else {
						info.setCode("");
					}
					if (rs.has("desc") && !rs.isNull("desc")) {
						info.setDesc(rs.getString("desc"));
					} else {
						info.setDesc("");
					}
					if (rs.has("start") && !rs.isNull("start")) {
						info.setStartbaomingtime(rs.getString("start"));
					} else {
						info.setStartbaomingtime("");
					}
					if (rs.has("address") && !rs.isNull("address")) {
						info.setAddress(rs.getString("address"));
					} else {
						info.setAddress("");
					}
					if (rs.has("stop") && !rs.isNull("stop")) {
						info.setEndbaomingtime(rs.getString("stop"));
					} else {
						info.setEndbaomingtime("");
					}	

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
					if (rs.has("created") && !rs.isNull("created")) {
						info.setCreatortime(rs.getString("created"));
					} else {
						info.setCreatortime("");
					}
					if (rs.has("needcost") && !rs.isNull("needcost")) {
						info.setNeedcosts(rs.getString("needcost"));
					} else {
						info.setNeedcosts("");
					}
					if (rs.has("needcost") && !rs.isNull("needcost")) {
						if(rs.getString("needcost").equals("-")){
							info.setNeedcost(false);
						}else if(rs.getString("needcost").equals("+")){
							info.setNeedcost(true);
						}
					} else {
						info.setNeedcost(false);
					}
					if (rs.has("price") && !rs.isNull("price")) {
						info.setPrice(rs.getDouble("price"));
					} else {
						info.setPrice(0.00);
					}

					if (rs.has("typecontent") && !rs.isNull("typecontent")) {
						info.setTypecontent(rs.getString("typecontent"));
					} else {
						info.setTypecontent("");
					}
					if (rs.has("typetheme") && !rs.isNull("typetheme")) {
						info.setTypetheme(rs.getString("typetheme"));
					} else {
						info.setTypetheme("");
					}
					if (rs.has("typeobject") && !rs.isNull("typeobject")) {
						info.setTypeobject(rs.getString("typeobject"));
					} else {
						info.setTypeobject("");
					}
					if (rs.has("typerequire") && !rs.isNull("typerequire")) {
						info.setTyperequire(rs.getString("typerequire"));
					} else {
						info.setTyperequire("");
					}
					if (rs.has("typenotice") && !rs.isNull("typenotice")) {
						info.setTypenotice(rs.getString("typenotice"));
					} else {
						info.setTypenotice("");
					}

					if (rs.has("favStatus") && !rs.isNull("favStatus")) {
						info.setShoucang(rs.getBoolean("favStatus"));
					} else {
						info.setShoucang(false);
					}
					if (rs.has("typecost") && !rs.isNull("typecost")) {
						info.setTypecost(rs.getString("typecost"));
					} else {
						info.setTypecost("");
					}
					if (rs.has("typecustom") && !rs.isNull("typecustom")) {
						info.setTypecustom(rs.getString("typecustom"));
					} else {
						info.setTypecustom("");
					}

					if (rs.has("phone") && !rs.isNull("phone")) {
						info.setPhone(rs.getString("phone"));
					} else {
						info.setPhone("");
					}

					if (rs.has("status") && !rs.isNull("status")) {
						if (rs.getString("status").equals("ACTYGB")) {
							info.setStatus("已关闭");
						} else
							if (rs.has("timeStatus") && !rs.isNull("timeStatus")) {
								int sta = rs.getInt("timeStatus");
								if (sta == 1) {
									info.setStatus("待报名");
								} else if (sta == 2) {
									info.setStatus("报名中");
								} else if (sta == 3) {
									info.setStatus("报名结束");
								} else if (sta == 4) {
									info.setStatus("活动进行中");
								} else if (sta == 5) {
									info.setStatus("活动结束");
								}
							}
					} else if (rs.has("timeStatus") && !rs.isNull("timeStatus")) {
						int sta = rs.getInt("timeStatus");
						if (sta == 1) {
							info.setStatus("待报名");
						} else if (sta == 2) {
							info.setStatus("报名中");
						} else if (sta == 3) {
							info.setStatus("报名结束");
						} else if (sta == 4) {
							info.setStatus("活动进行中");
						} else if (sta == 5) {
							info.setStatus("活动结束");
						}
					} else {
						info.setStatus("");
					}

					if (rs.has("typecontact") && !rs.isNull("typecontact")) {
						info.setTypecontact(rs.getString("typecontact"));
					} else {
						info.setTypecontact("");
					}
					if (rs.has("typemedia") && !rs.isNull("typemedia")) {
						info.setTypemedia(rs.getString("typemedia"));
					} else {
						info.setTypemedia("");
					}
					if (rs.has("applynum") && !rs.isNull("applynum")) {
						info.setApplynum(rs.getInt("applynum"));
					} else {
						info.setApplynum(0);
					}	
					if (rs.has("limitnum") && !rs.isNull("limitnum")) {
						info.setLimitnum(rs.getInt("limitnum"));
					} else {
						info.setLimitnum(0);
					}	
					if (rs.has("visitnum") && !rs.isNull("visitnum")) {
						info.setVisitnum(rs.getInt("visitnum"));
					} else {
						info.setVisitnum(0);
					}	

					if (rs.has("areaadesc") && !rs.isNull("areaadesc")) {
						info.setAreaadesc(rs.getString("areaadesc"));
					} else {
						info.setAreaadesc("");
					}
					if (rs.has("areabdesc") && !rs.isNull("areabdesc")) {
						info.setAreabdesc(rs.getString("areabdesc"));
					} else {
						info.setAreabdesc("");
					}
					if (rs.has("areacdesc") && !rs.isNull("areacdesc")) {
						info.setAreacdesc(rs.getString("areacdesc"));
					} else {
						info.setAreacdesc("");
					}
					if (rs.has("areaddesc") && !rs.isNull("areaddesc")) {
						info.setAreaddesc(rs.getString("areaddesc"));
					} else {
						info.setAreaddesc("");
					}
					// This is the only parser that sets typ.
					if (rs.has("typ") && !rs.isNull("typ")) {
						info.setTyp(rs.getString("typ"));
					} else {
						info.setTyp("");
					}
					// Each parse reads the cover bytes through BaseClass.readImage and decodes
					// them inline. Bytes2Bimap needs a non-null array, and an exception from
					// either step is caught below, leaving all later fields unfilled.
					if (rs.has("coverpicurl") && !rs.isNull("coverpicurl")) {
						ImageEntity ie =new ImageEntity();
						ie.setUrl(rs.getString("coverpicurl"));
						ie.setData(BaseClass.readImage(ie.getUrl()));
						ie.setBitmap(Bytes2Bimap(ie.getData()));
						info.setCoverpicurl(ie);
					}
					if (rs.has("start") && !rs.isNull("start")) {
						info.setShowstarthuodongtime(rs.getString("start"));
					} else {
						info.setShowstarthuodongtime("");
					}
					if (rs.has("stop") && !rs.isNull("stop")) {
						info.setShowendbhuodongtime(rs.getString("stop"));
					} else {
						info.setShowendbhuodongtime("");
					}	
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
					if (!rs.isNull("user") && rs.getJSONObject("user").has("desc")
							&& !rs.getJSONObject("user").isNull("desc")  ) {
						info.setLin(rs.getJSONObject("user").getString("desc"));
					} else {
						info.setLin("");
					}
					if (!rs.isNull("user") && rs.getJSONObject("user").has("tpicurl")
							&& !rs.getJSONObject("user").isNull("tpicurl")  ) {
						info.setLintou(rs.getJSONObject("user").getString("tpicurl"));
					} else {
						info.setLintou("");
					}
					// Each poster element must have "code" and a "picture" object holding
					// "dirfilename"; a missing key throws before xaingce is set. The comparison
					// with the cover relies on coverpicurl having been built above from a non-null
					// "coverpicurl" string.
					if (rss.has("posterList") && !rss.isNull("posterList")) {
						List<ImageEntity> list =new ArrayList<ImageEntity>();
						JSONArray rsxaing = rss.getJSONArray("posterList");
						for (int j = 0; j < rsxaing.length(); j++) {
							ImageEntity ie =new ImageEntity();
							JSONObject rsx = rsxaing.getJSONObject(j);
							ie.setCode(rsx.getString("code"));
							ie.setUrl(rsx.getJSONObject("picture").getString("dirfilename"));
							// 与封面相同的图片只记录编号，不放入相册
							if (info.coverpicurl != null && info.coverpicurl.getUrl().equals(ie.getUrl())) {
								info.getCoverpicurl().setCode(rsx.getString("code"));
								
							}else{
								ie.setData(BaseClass.readImage(ie.getUrl()));
								ie.setBitmap(Bytes2Bimap(ie.getData()));
								list.add(ie);
							}
							
						}
						info.setXaingce(list);
					}
					
					// Example: propertyList [{"property":"年龄"}] gives four entries: 姓名, 性别 and
					// 手机号码 marked "+", then 年龄 marked "-" (with "notnull":"+" it stays "+").
					// Without propertyList, applyinfo stays null rather than "". An element lacking
					// "property" throws and stops the remaining parse.
					if (rss.has("propertyList") && !rss.isNull("propertyList")) {
						JSONArray rsz = rss.getJSONArray("propertyList");
						// Each entry carries "name" and "xuan" keys, and the three fixed entries
						// always come first, in this order, before the custom ones.
						JSONArray rszd = new JSONArray();
						// 固定必填项，其后为自定义选填项
						JSONObject zidingyi = new JSONObject();
						zidingyi.put("name", "姓名");
						zidingyi.put("xuan", "+");
						rszd.put(zidingyi);
						JSONObject zidingyi1 = new JSONObject();
						zidingyi1.put("name", "性别");
						zidingyi1.put("xuan", "+");
						rszd.put(zidingyi1);
						
						JSONObject zidingyi2 = new JSONObject();
						zidingyi2.put("name", "手机号码");
						zidingyi2.put("xuan", "+");
						rszd.put(zidingyi2);
						for (int j = 0; j < rsz.length(); j++) {
							JSONObject zidingyi4 = new JSONObject();
							zidingyi4.put("name", rsz.getJSONObject(j).getString("property"));
							// optString gives "" when notnull is absent, so any value other than
							// exactly "+" becomes "-". Example: "notnull":"true" is stored as "-".
							zidingyi4.put("xuan", "+".equals(rsz.getJSONObject(j).optString("notnull")) ? "+" : "-");
							rszd.put(zidingyi4);
						}
						info.setApplyinfo(rszd.toString());
					}
					// Besides both codes, this block needs "areacdesc" and "areabdesc", which
					// getString reads without a has check. areac is used both as the int id and as
					// the text code. Example: areab 10 and areac 1001 give parentid 10, id 1001
					// and code "1001".
					if (rs.has("areab") && !rs.isNull("areab") && rs.has("areac") && !rs.isNull("areac")) {
						CityInfo ci = new CityInfo();
						ci.setName(rs.getString("areacdesc"));
						ci.setPname(rs.getString("areabdesc"));
						ci.setParentid(rs.getInt("areab"));
						ci.setId(rs.getInt("areac"));
						ci.setCode(rs.getString("areac"));
						info.setDizi(ci);
					}
				}else{
					// Reached when the wrapper lacks a non-null "activiy", so no record is
					// produced.
					info = null;
				}
			} catch (JSONException e) {

				e.printStackTrace();
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		return info;

	}
	
	/**
	 * Decodes the whole array with BitmapFactory, which returns null for bytes it cannot decode.
	 * An empty array returns null without decoding. b must be non-null, because b.length is read
	 * first.
	 */
	public static Bitmap Bytes2Bimap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        return null;
    }
}
