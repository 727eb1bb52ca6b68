/*
 * Holds one application entry and builds it from a server JSON reply, in two variants:
 * getInfoFromJson reads a "matjoin" object and getInfoFromJsonAct reads an "actjoin" object. Each
 * variant also reads "propertyList" and "posterList" from the reply's root. Both parsers fill text
 * fields with "" when a key is missing or null, attach an optional audio entry, and load a cover
 * image and album images through BaseClass.readImage and Bytes2Bimap, leaving the cover out of the
 * album. Accessors store and return values as given, except getVideourl, which puts BaseConfig.url
 * in front of a non-blank stored path.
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

public class MacthApplyinfo  extends BaseEntity{

	private String code;
	private String name;
	private String phone;
	private String video;
	/**
	 * Stored exactly as received from the reply; getVideourl prefixes it with BaseConfig.url,
	 * while getVideourlValue returns it unchanged.
	 */
	private String videourl;
	private String slogan;
	private String sex;
	/**
	 * Filled from "mat" by getInfoFromJson and from "act" by getInfoFromJsonAct.
	 */
	private String mat;
	private String type;
	private byte[] videoby;// 视频流
	private byte[] yingpingby;// 音乐流
	private String shiping;
	private String oid;
	private String txt;
	/**
	 * Audio entry; in getInfoFromJson a second music key can overwrite the first, see there.
	 */
	private AudioEntity yinping;
	/**
	 * Cover image; its URL is used to keep the same picture out of xiangce.
	 */
	private ImageEntity fengmian;
	private List<ImageEntity> xiangce;
	private List<ApplyXingxi> applylist;
	/**
	 * Set from "videoType"; the values "1" and "2" choose which key getInfoFromJson reads the
	 * video path from.
	 */
	private String ShipingType;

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

	public String getShipingType() {
		return ShipingType;
	}

	public void setShipingType(String shipingType) {
		ShipingType = shipingType;
	}

	public String getPhone() {
		return phone;
	}

	public String getVideourl() {
		// A blank or null stored path gives "" rather than the bare base URL; e.g. a stored
		// "v/a.mp4" returns BaseConfig.url + "v/a.mp4".
		return StringUtils.isNotBlank(videourl) ? BaseConfig.url + videourl : "" ;
	}

	public String getVideourlValue() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public String getMat() {
		return mat;
	}

	public byte[] getVideoby() {
		return videoby;
	}

	public void setVideoby(byte[] videoby) {
		this.videoby = videoby;
	}

	public byte[] getYingpingby() {
		return yingpingby;
	}


	public void setYingpingby(byte[] yingpingby) {
		this.yingpingby = yingpingby;
	}

	public void setMat(String mat) {
		this.mat = mat;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public AudioEntity getYinping() {
		return yinping;
	}

	public void setYinping(AudioEntity yinping) {
		this.yinping = yinping;
	}

	public String getShiping() {
		return shiping;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public void setShiping(String shiping) {
		this.shiping = shiping;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public ImageEntity getFengmian() {
		return fengmian;
	}

	public void setFengmian(ImageEntity fengmian) {
		this.fengmian = fengmian;
	}

	public List<ImageEntity> getXiangce() {
		return xiangce;
	}

	public void setXiangce(List<ImageEntity> xiangce) {
		this.xiangce = xiangce;
	}

	public List<ApplyXingxi> getApplylist() {
		return applylist;
	}

	public void setApplylist(List<ApplyXingxi> applylist) {
		this.applylist = applylist;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns null for blank input or when the root has no non-null "matjoin"; otherwise returns
	 * the filled entity. JSON and other exceptions are printed and not rethrown, so a failure
	 * after the entity is created returns it with only the fields read before the failure.
	 */
	public static MacthApplyinfo getInfoFromJson(String retData) {
		MacthApplyinfo entity = null;
		if (StringUtils.isBlank(retData)) {
			entity = null;
		}else {
			try {
				JSONObject jsonObject = new JSONObject(retData);
				// Kept so propertyList and posterList can still be read from the root after
				// jsonObject is switched to the nested object.
				JSONObject rootObject = jsonObject;
				entity=new MacthApplyinfo();
				if (jsonObject.has("matjoin") && !jsonObject.isNull("matjoin")){
					jsonObject=jsonObject.getJSONObject("matjoin");
					if (jsonObject.has("code") && !jsonObject.isNull("code")) {
						entity.setCode(jsonObject.getString("code"));
					}else {
						entity.setCode("");
					}
					if (jsonObject.has("mat") && !jsonObject.isNull("mat")) {
						entity.setMat(jsonObject.getString("mat"));
					}else {
						entity.setMat("");
					}
					if (jsonObject.has("name") && !jsonObject.isNull("name")) {
						entity.setName(jsonObject.getString("name"));
					}else {
						entity.setName("");
					}
					if (jsonObject.has("phone") && !jsonObject.isNull("phone")) {
						entity.setPhone(jsonObject.getString("phone"));
					}else {
						entity.setPhone("");
					}
					if (jsonObject.has("sex") && !jsonObject.isNull("sex")) {
						entity.setSex(jsonObject.getString("sex"));
					}else {
						entity.setSex("");
					}
					if (jsonObject.has("slogan") && !jsonObject.isNull("slogan")) {
						entity.setSlogan(jsonObject.getString("slogan"));
					}else {
						entity.setSlogan("");
					}
					if (jsonObject.has("txt") && !jsonObject.isNull("txt")) {
						entity.setTxt(jsonObject.getString("txt"));
					}else {
						entity.setTxt("");
					}
					// With videoType present, videourl is set only for "1" (from "vidmedurl") or
					// "2" (from "thirdVideo"); any other type leaves it null, which getVideourl
					// still turns into "".
					if (jsonObject.has("videoType")&& !jsonObject.isNull("videoType")) {
						entity.setShipingType(jsonObject.getString("videoType"));
						if("1".equals(entity.getShipingType())) {
							if (jsonObject.has("vidmedurl") && !jsonObject.isNull("vidmedurl")) {
								entity.setVideourl(jsonObject.getString("vidmedurl"));
							}
						}else if("2".equals(entity.getShipingType())) {
							if (jsonObject.has("thirdVideo") && !jsonObject.isNull("thirdVideo")) {
								entity.setVideourl(jsonObject.getString("thirdVideo"));
							}
						}
					}else {
						entity.setVideourl("");
					}
					// Both music branches write yinping, so when "nChangbaMusic" and "bendiMusic"
					// are both present the "bendiMusic" entry, set second, is the one kept.
					// musicType is read from matjoin itself, not from the nested music object.
					if (jsonObject.has("nChangbaMusic") && !jsonObject.isNull("nChangbaMusic")) {
						AudioEntity audioEntity=new AudioEntity();
						if (jsonObject.has("musicType")&& !jsonObject.isNull("musicType")) {
							audioEntity.setType(jsonObject.getInt("musicType"));
						}
						// getString throws when workid, name or path is missing, which ends
						// parsing through the catch below.
						audioEntity.setId(jsonObject.getJSONObject("nChangbaMusic").getString("workid"));
						audioEntity.setName(jsonObject.getJSONObject("nChangbaMusic").getString("name"));
						audioEntity.setUrl(jsonObject.getJSONObject("nChangbaMusic").getString("path"));
						entity.setYinping(audioEntity);
					}
					if (jsonObject.has("bendiMusic") && !jsonObject.isNull("bendiMusic")) {
						AudioEntity audioEntity=new AudioEntity();
						if (jsonObject.has("musicType")&& !jsonObject.isNull("musicType")) {
							audioEntity.setType(jsonObject.getInt("musicType"));
						}
						audioEntity.setName(jsonObject.getString("bendiMusicName"));
						audioEntity.setUrl(jsonObject.getString("bendiMusic"));
						entity.setYinping(audioEntity);
					}
					if (jsonObject.has("tpicurl") && !jsonObject.isNull("tpicurl")) {
						ImageEntity cover=new ImageEntity();
						cover.setUrl(jsonObject.getString("tpicurl"));
						// The image bytes are fetched during parsing and decoded at once, so the
						// cover carries its URL, data and bitmap together.
						cover.setData(BaseClass.readImage(cover.getUrl()));
						cover.setBitmap(Bytes2Bimap(cover.getData()));
						entity.setFengmian(cover);
					}
					// Read from rootObject, not from matjoin; an empty array yields an empty list,
					// while a missing key leaves applylist null.
					if (rootObject.has("propertyList") && !rootObject.isNull("propertyList")) {
						JSONArray jsonArray= rootObject.getJSONArray("propertyList");
						List<ApplyXingxi> applylist=new ArrayList<>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2;
							jsonObject2=jsonArray.getJSONObject(i);
							// Each element is turned back into a string and handed to
							// ApplyXingxi's own parser.
							ApplyXingxi applyxingxi=ApplyXingxi.getInfoFromJsoned(jsonObject2.toString());
							applylist.add(applyxingxi);
						}
						entity.setApplylist(applylist);
					}
					// A missing posterList leaves xiangce null; an empty one gives an empty list.
					if (rootObject.has("posterList") && !rootObject.isNull("posterList")) {
						List<ImageEntity> macthxiangce=new ArrayList<>();
						JSONArray jsonArray= rootObject.getJSONArray("posterList");
						for (int i = 0; i < jsonArray.length(); i++) {
							ImageEntity poster=new ImageEntity();
							JSONObject jsonObject2;
							jsonObject2=jsonArray.getJSONObject(i);
							poster.setCode(jsonObject2.getString("code"));
							// The URL comes from the nested picture object and is compared with
							// the cover URL as an exact string.
							poster.setUrl(jsonObject2.getJSONObject("picture").getString("dirfilename"));
							// the cover image is kept out of the album
							if (entity.fengmian == null || !entity.fengmian.getUrl().equals(poster.getUrl())) {
								poster.setData(BaseClass.readImage(poster.getUrl()));
								poster.setBitmap(Bytes2Bimap(poster.getData()));
								// Only posters that pass the check get their image read and
								// decoded, so a poster matching the cover costs no image read.
								macthxiangce.add(poster);
							}
						}
						entity.setXiangce(macthxiangce);
					}
				}else {
					// A reply without "matjoin" discards the empty entity created above.
					entity = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return entity;
	}
	
	/**
	 * Same flow as getInfoFromJson for an "actjoin" object, with these differences: the "act"
	 * value goes into mat, no video fields are read, only "nChangbaMusic" supplies audio and no
	 * musicType is set, and propertyList items are parsed here directly.
	 */
	public static MacthApplyinfo getInfoFromJsonAct(String retData) {
		MacthApplyinfo entity = null;
		if (StringUtils.isBlank(retData)) {
			entity = null;
		}else {
			try {
				JSONObject jsonObject = new JSONObject(retData);
				JSONObject rootObject = jsonObject;
				entity=new MacthApplyinfo();
				if (jsonObject.has("actjoin") && !jsonObject.isNull("actjoin")){
					jsonObject=jsonObject.getJSONObject("actjoin");
					if (jsonObject.has("code") && !jsonObject.isNull("code")) {
						entity.setCode(jsonObject.getString("code"));
					}else {
						entity.setCode("");
					}
					if (jsonObject.has("act") && !jsonObject.isNull("act")) {
						entity.setMat(jsonObject.getString("act"));
					}else {
						entity.setMat("");
					}
					if (jsonObject.has("name") && !jsonObject.isNull("name")) {
						entity.setName(jsonObject.getString("name"));
					}else {
						entity.setName("");
					}
					if (jsonObject.has("phone") && !jsonObject.isNull("phone")) {
						entity.setPhone(jsonObject.getString("phone"));
					}else {
						entity.setPhone("");
					}
					if (jsonObject.has("sex") && !jsonObject.isNull("sex")) {
						entity.setSex(jsonObject.getString("sex"));
					}else {
						entity.setSex("");
					}
					if (jsonObject.has("slogan") && !jsonObject.isNull("slogan")) {
						entity.setSlogan(jsonObject.getString("slogan"));
					}else {
						entity.setSlogan("");
					}
					if (jsonObject.has("txt") && !jsonObject.isNull("txt")) {
						entity.setTxt(jsonObject.getString("txt"));
					}else {
						entity.setTxt("");
					}
					if (jsonObject.has("nChangbaMusic") && !jsonObject.isNull("nChangbaMusic")) {
						AudioEntity audioEntity=new AudioEntity();
						audioEntity.setId(jsonObject.getJSONObject("nChangbaMusic").getString("workid"));
						audioEntity.setName(jsonObject.getJSONObject("nChangbaMusic").getString("name"));
						audioEntity.setUrl(jsonObject.getJSONObject("nChangbaMusic").getString("path"));
						entity.setYinping(audioEntity);
					}else {
						// Cleared explicitly so yinping is null when no music is given.
						entity.setYinping(null);
					}
					if (jsonObject.has("tpicurl") && !jsonObject.isNull("tpicurl")) {
						ImageEntity cover=new ImageEntity();
						cover.setUrl(jsonObject.getString("tpicurl"));
						cover.setData(BaseClass.readImage(cover.getUrl()));
						cover.setBitmap(Bytes2Bimap(cover.getData()));
						entity.setFengmian(cover);
					}
					if (rootObject.has("propertyList") && !rootObject.isNull("propertyList")) {
						JSONArray jsonArray= rootObject.getJSONArray("propertyList");
						List<ApplyXingxi> applylist=new ArrayList<>();
						for (int i = 0; i < jsonArray.length(); i++) {
							ApplyXingxi applyxingxi=new ApplyXingxi();
							JSONObject jsonObject2;
							jsonObject2=jsonArray.getJSONObject(i);
							// The keys id and property are required, and a missing one throws and
							// stops parsing. val is optional: isNull is also true for a missing
							// key, so content stays unset when val is absent or null.
							applyxingxi.setCode(jsonObject2.getString("id"));
							applyxingxi.setName(jsonObject2.getString("property"));
							if (!jsonObject2.isNull("val")) {
								applyxingxi.setContent(jsonObject2.getString("val"));
							}
							applylist.add(applyxingxi);
						}
						entity.setApplylist(applylist);
					}
					if (rootObject.has("posterList") && !rootObject.isNull("posterList")) {
						List<ImageEntity> macthxiangce=new ArrayList<>();
						JSONArray jsonArray= rootObject.getJSONArray("posterList");
						for (int i = 0; i < jsonArray.length(); i++) {
							ImageEntity poster=new ImageEntity();
							JSONObject jsonObject2;
							jsonObject2=jsonArray.getJSONObject(i);
							poster.setCode(jsonObject2.getString("code"));
							poster.setUrl(jsonObject2.getJSONObject("picture").getString("dirfilename"));
							// the cover image is kept out of the album
							if (entity.fengmian == null || !entity.fengmian.getUrl().equals(poster.getUrl())) {
								poster.setData(BaseClass.readImage(poster.getUrl()));
								poster.setBitmap(Bytes2Bimap(poster.getData()));
								macthxiangce.add(poster);
							}
						}
						entity.setXiangce(macthxiangce);
					}
				}else {
					// A reply without "actjoin" discards the empty entity created above.
					entity = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return entity;
	}
	/**
	 * Returns null for an empty array without calling the decoder; for non-empty data it returns
	 * BitmapFactory's result, which is null when the bytes are not a decodable image.
	 */
	public static Bitmap Bytes2Bimap(byte[] b) {
	    if (b.length != 0) {
	        return BitmapFactory.decodeByteArray(b, 0, b.length);
	    }
	    else {
	        return null;
	    }
	}
}
