/*
 * Holds a code and a validatecode value read from a JSON object. getInfoByJson returns null for
 * blank text or a parse failure; otherwise each missing or null key becomes "".
 */
package com.midato.client.data;

import com.midato.client.core.BaseEntity;
import com.midato.client.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class YanzhengmaInfo extends BaseEntity {
	String code;//编码
	String yanzhengma;//验证码
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getYanzhengma() {
		return yanzhengma;
	}
	public void setYanzhengma(String yanzhengma) {
		this.yanzhengma = yanzhengma;
	}

	public static YanzhengmaInfo getInfoByJson(String json){
		YanzhengmaInfo info=null;
		 if(StringUtils.isBlank(json))return info;
		try {
			JSONObject object=new JSONObject(json);
			info=new YanzhengmaInfo();
			// isNull is already true for an absent key, so the has check after it never changes
			// the outcome.
			if(!object.isNull("code")&&object.has("code")){
				info.setCode(object.getString("code"));
			}else {
				info.setCode("");
			}
			if(!object.isNull("validatecode")&&object.has("validatecode")){
				info.setYanzhengma(object.getString("validatecode"));
			}else {
				info.setYanzhengma("");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
}
