/*
 * Holds a weather description and a temperature string, both filled by getInfoByJson, which
 * returns null for blank or malformed JSON.
 */
package com.midato.client.data;

import com.midato.client.core.BaseEntity;
import com.norrotec.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气信息
 *
 */
public class WeatherInfo extends BaseEntity {

	
	/**
	 * 天气晴/雨
	 */
	String content;
	/**
	 * 温度
	 */
	String wendu;
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getWendu() {
		return wendu;
	}

	public void setWendu(String wendu) {
		this.wendu = wendu;
	}

	public static WeatherInfo getInfoByJson(String json){
		WeatherInfo info = null;
		if(StringUtils.isBlank(json))return info;
		try {
			JSONObject rs = new JSONObject(json);
			info = new WeatherInfo();
			
			// Combines describe1 and describe2: equal values A and A give A, different values give
			// A转B. If only one is present it is used alone, and if neither is present the content
			// is an empty string.
			if(rs.has("describe1")&&!rs.isNull("describe1")){
				String desc1 = rs.getString("describe1");
				if(rs.has("describe2")&&!rs.isNull("describe2")){
					String desc2 = rs.getString("describe2");
					if(desc1.equals(desc2)){
						info.setContent(desc1);
					}else{
						info.setContent(desc1+"转"+desc2);
					}
				}else{
					info.setContent(desc1);
				}
			}else if(rs.has("describe2")&&!rs.isNull("describe2")){
				String desc2 = rs.getString("describe2");
				info.setContent(desc2);
			}else{
				info.setContent("");
			}
			if(rs.has("wendu")&&!rs.isNull("wendu")){
				info.setWendu(rs.getString("wendu"));
			}else{
				info.setWendu("");
			}
		} catch (JSONException e) {
			info = null;
		}
		
		return info;
	}
	

}
