/*
 * Holds one user's profile, contact, avatar, token and counter values as a plain data object,
 * filled either through its setters or in one pass by the static getInfoByJson parser. The parser
 * reads a top-level JSON object plus optional nested "member", "userData" and "enterprise"
 * objects. The order of its reads matters: the account type is set first, and it decides whether
 * the enterprise block later overwrites name, phone and address. getTypeCode and setType(int)
 * convert the type to and from the integer used in that JSON.
 */
package com.midato.client.data;

import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseEntity;
import com.norrotec.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息对象
 *
 */
public class UserInfo extends BaseEntity {

	/**
	 * 身份类型
	 *
	 */
	public enum UserType {
		/**
		 * getTypeCode maps qiye to 2 and every other value to 1, and setType(int) maps 2 back to
		 * qiye and any other number to yonghu.
		 */
		qiye, yonghu
	}
	
	/**
	 * 激活码
	 */
	String code;
	/**
	 * 用户名
	 */
	String uname;
	/**
	 * 昵称
	 */
	String nickName;
	/**
	 * 头像路径
	 */
	String facepath;
	/**
	 * getInfoByJson fills this with BaseConfig.url prefixed to the raw tpicurl value, while
	 * facepath keeps the raw value.
	 */
	String faceShowPath;
	/**
	 * 真实姓名
	 */
	String name;
	/**
	 * 手机号
	 */
	String tel;
	/**
	 * 虚拟验证码
	 */
	String yanzhengma;
	String token;
	String deviceId;
	
	/**
	 * Defaults to yonghu, so an object built without a type still reports type code 1.
	 */
	UserType type = UserType.yonghu;
	
	String pwd;
	
	/**
	 * 性别
	 */
	String xingbie;
	/**
	 * 职业
	 */
	String zhiye;
	/**
	 * 年龄
	 */
	int age=0;
	
	/**
	 * 兴趣
	 */
	String xingqu;
	
	/**
	 * 更新验证码
	 */
	String yzm;
	
	/**
	 * 个性签名
	 */
	String qianming;
	
	/**
	 * 附近人详情上用于显示唱吧ID
	 */
	String changbaId;
	/**
	 * 附近人详情上用于唱吧ID点击跳转到网络页，跳转的地址
	 */
	String changbaIdUrl;
	/**
	 * 头像
	 */
	String tpicurl;
	
	
	/**
	 * 我的页面中的备注
	 */
	String remark;
	
	/**
	 * 我的页面中的地址
	 */
	String address;
	
	/**
	 * 新消息数量
	 */
	int newMessage = 0;
	/**
	 * 新好友消息数量
	 */
	int newfriend = 0;
	/**
	 * 抽奖机会数
	 */
	int drawCount = 0;
	
	/**
	 * getInfoByJson never fills this field; it is set only through its setter.
	 */
	YanzhengmaInfo yanzhengmaInfo;
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getFacepath() {
		return facepath;
	}

	public void setFacepath(String facepath) {
		this.facepath = facepath;
	}

	
	
	public String getFaceShowPath() {
		return faceShowPath;
	}

	public void setFaceShowPath(String faceShowPath) {
		this.faceShowPath = faceShowPath;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getYanzhengma() {
		return yanzhengma;
	}

	public void setYanzhengma(String yanzhengma) {
		this.yanzhengma = yanzhengma;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public UserType getType() {
		return type;
	}
	
	public String getChangbaId() {
		return changbaId;
	}

	public void setChangbaId(String changbaId) {
		this.changbaId = changbaId;
	}

	public String getChangbaIdUrl() {
		return changbaIdUrl;
	}

	public void setChangbaIdUrl(String changbaIdUrl) {
		this.changbaIdUrl = changbaIdUrl;
	}

	public String getTpicurl() {
		return this.tpicurl;
	}

	public void setTpicurl(String tpicurl) {
		this.tpicurl=tpicurl;
	}


	public String getXingbie() {
		return xingbie;
	}

	public void setXingbie(String xingbie) {
		this.xingbie = xingbie;
	}


	public String getQianming() {
		return qianming;
	}

	public void setQianming(String qianming) {
		this.qianming = qianming;
	}
	
	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getZhiye() {
		return zhiye;
	}

	public void setZhiye(String zhiye) {
		this.zhiye = zhiye;
	}

	public String getXingqu() {
		return xingqu;
	}

	public String getYzm() {
		return yzm;
	}

	public void setYzm(String yzm) {
		this.yzm = yzm;
	}

	public void setXingqu(String xingqu) {
		this.xingqu = xingqu;
	}
	
	/**
	 * Starts at 1 and changes it only for qiye; for example, a parsed "type": 2 gives 2, while
	 * "type": 5 was stored as yonghu and so gives 1.
	 */
	public int getTypeCode(){
		int i=1;
		switch (type) {
		case qiye:
			i=2;
			break;

		default:
			break;
		}
		return i;
	}

	public int getNewMessage() {
		return newMessage;
	}

	public void setNewMessage(int newMessage) {
		this.newMessage = newMessage;
	}

	public int getNewfriend() {
		return newfriend;
	}

	public void setNewfriend(int newfriend) {
		this.newfriend = newfriend;
	}

	public int getDrawCount() {
		return drawCount;
	}

	public void setDrawCount(int drawCount) {
		this.drawCount = drawCount;
	}

	public void setType(UserType type) {
		this.type = type;
	}
	
	/**
	 * Any code other than 2, including 0 or a negative number, falls back to yonghu, so a round
	 * trip keeps only the values 1 and 2.
	 */
	public void setType(int typecode) {
		if(typecode==2){
			this.type = UserType.qiye;
		}else{
			this.type = UserType.yonghu;
		}
		
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public YanzhengmaInfo getYanzhengmaInfo() {
		return yanzhengmaInfo;
	}

	public void setYanzhengmaInfo(YanzhengmaInfo yanzhengmaInfo) {
		this.yanzhengmaInfo = yanzhengmaInfo;
	}

	/**
	 * Returns null for blank input and for any JSONException, such as malformed text or a present
	 * field of the wrong type (for example "type": "abc" fails getInt), so callers get either a
	 * whole object or none. A key holding JSON null is treated the same as a missing key.
	 */
	public static UserInfo getInfoByJson(String json){
		UserInfo info = null;
		if(StringUtils.isBlank(json))return info;
		try {
			JSONObject rs = new JSONObject(json);
			info = new UserInfo();
			if(rs.has("code")&&!rs.isNull("code")){
				info.setCode(rs.getString("code"));
			}else{
				info.setCode("");
			}
			// The server's "desc" key fills nickName, not a description field.
			if(rs.has("desc")&&!rs.isNull("desc")){
				info.setNickName(rs.getString("desc"));
			}else{
				info.setNickName("");
			}
			if(rs.has("name")&&!rs.isNull("name")){
				info.setName(rs.getString("name"));
			}else{
				info.setName("");
			}
			if(rs.has("phone")&&!rs.isNull("phone")){
				info.setTel(rs.getString("phone"));
			}else{
				info.setTel("");
			}
			// Must run before the enterprise check further down, because that check reads the type
			// set here.
			if(rs.has("type")&&!rs.isNull("type")){
				info.setType(rs.getInt("type"));
			}else{
				info.setType(UserType.yonghu);
			}
			// When tpicurl is missing, only tpicurl becomes "", while facepath and faceShowPath
			// stay null.
			if(rs.has("tpicurl")&&!rs.isNull("tpicurl")){
				info.setTpicurl(rs.getString("tpicurl"));
				info.setFacepath(rs.getString("tpicurl"));
				info.setFaceShowPath(BaseConfig.url+rs.getString("tpicurl"));
			}else{
				info.setTpicurl("");
			}
			if(rs.has("token")&&!rs.isNull("token")){
				info.setToken(rs.getString("token"));
			}else{
				info.setToken("");
			}
			
			if(rs.has("changbaId")&&!rs.isNull("changbaId")){
				info.setChangbaId(rs.getString("changbaId"));
			}else{
				info.setChangbaId("");
			}
			
			if(rs.has("changbaIdUrl")&&!rs.isNull("changbaIdUrl")){
				info.setChangbaIdUrl(rs.getString("changbaIdUrl"));
			}else{
				info.setChangbaIdUrl("");
			}
			
			// When "member" is absent, remark, address, xingbie, qianming, zhiye and xingqu stay
			// null rather than "", and age stays 0.
			if(rs.has("member")&&!rs.isNull("member")){
				JSONObject member = rs.getJSONObject("member");
				if(member.has("signature")&&!member.isNull("signature")){
					info.setRemark(member.getString("signature"));
				}else{
					info.setRemark("");
				}
				if(member.has("address")&&!member.isNull("address")){
					info.setAddress(member.getString("address"));
				}else{
					info.setAddress("");
				}
				// Only sex 1 maps to "男"; every other integer, including 0, maps to "女".
				if(member.has("sex")&&!member.isNull("sex")){
					if(member.getInt("sex")==1)
						info.setXingbie("男");
					else
						info.setXingbie("女");
				}else{
					info.setXingbie("");
				}
				// The same "signature" value fills both remark and qianming.
				if(member.has("signature")&&!member.isNull("signature")){
					info.setQianming(member.getString("signature"));
				}else{
					info.setQianming("");
				}
				if(member.has("age")&&!member.isNull("age")){
					info.setAge(member.getInt("age"));
				}else{
					info.setAge(0);
				}
				if(member.has("jobcatType")&&!member.isNull("jobcatType")){
					JSONObject zhiye = member.getJSONObject("jobcatType");
					if(zhiye.has("desc")&&!zhiye.isNull("desc")){
						info.setZhiye(zhiye.getString("desc"));
					}else{
						info.setZhiye("");
					}
				}else{
					info.setZhiye("");
				}
				if(member.has("interestcatType")&&!member.isNull("interestcatType")){
					JSONObject xingqu = member.getJSONObject("interestcatType");
					if(xingqu.has("desc")&&!xingqu.isNull("desc")){
						info.setXingqu(xingqu.getString("desc"));
					}else{
						info.setXingqu("");
					}
				}else{
					info.setXingqu("");
				}
			}
			
			// Counters missing here have no "" or 0 fallback and keep their field defaults of 0.
			if(rs.has("userData")&&!rs.isNull("userData")){
				JSONObject userdata = rs.getJSONObject("userData");
				if(userdata.has("newMessage")&&!userdata.isNull("newMessage")){
					info.setNewMessage(userdata.getInt("newMessage"));
				}
				if(userdata.has("newFriendCount")&&!userdata.isNull("newFriendCount")){
					info.setNewfriend(userdata.getInt("newFriendCount"));
				}
				if(userdata.has("drawCount")&&!userdata.isNull("drawCount")){
					info.setDrawCount(userdata.getInt("drawCount"));
				}
			}
			
			// 仅企业类型用户读取企业信息
			if(info.getType()==UserType.qiye){
				if(rs.has("enterprise")&&!rs.isNull("enterprise")){
					JSONObject qiye = rs.getJSONObject("enterprise");
					if(qiye.has("address")&&!qiye.isNull("address")){
						info.setAddress(qiye.getString("address"));
					}else{
						info.setAddress("");
					}
					if(qiye.has("name")&&!qiye.isNull("name")){
						info.setName(qiye.getString("name"));
					}else{
						info.setName("");
					}
					if(qiye.has("phone")&&!qiye.isNull("phone")){
						info.setTel(qiye.getString("phone"));
					}else{
						info.setTel("");
					}
				}
			}
			
		} catch (JSONException e) {
			// Discards any partly filled object, so no half-parsed user leaves this method.
			info = null;
		}
		
		return info;
	}
	

}
