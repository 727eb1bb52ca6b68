/*
 * Reads the result of creating an order out of a JSON object: the code from "orderCode" and the
 * numeric id from "id". Missing or null keys give "" and 0; blank or invalid text gives null.
 */
package com.midato.client.data;

import com.midato.client.core.BaseEntity;
import com.midato.client.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成订单成功返回的信息
 */
public class OrderInfo extends BaseEntity{

	String code;
	long id;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public static OrderInfo getOrderInfo(String json){
		OrderInfo info=null;
		if(StringUtils.isBlank(json)){
			info =null;
		}else{
				try {
					JSONObject rs = new JSONObject(json);
						info = new OrderInfo();
						if(rs.has("orderCode")&&!rs.isNull("orderCode")){
							info.setCode(rs.getString("orderCode"));
						}else info.setCode("");
						if(rs.has("id")&&!rs.isNull("id")){
							// getLong throws JSONException when "id" is not numeric, which leaves
							// the returned object with its code set and id 0.
							info.setId(rs.getLong("id"));
						}else info.setId(0);
						
						
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
		}
		return info;
	}
}
