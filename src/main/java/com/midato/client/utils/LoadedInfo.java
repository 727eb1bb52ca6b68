/*
 * Pairs a cached JSON string with a LoadedEnum kind; getType turns that kind into the integer that
 * LoadedUtil stores and matches in the type column.
 */
package com.midato.client.utils;

import com.midato.client.core.BaseEntity;

public class LoadedInfo extends BaseEntity{
//枚举本地缓存信息
	public static enum LoadedEnum{
		Lunbo,/*轮播图*/
		hotmacth,/*热门赛事*/
		hothuodong,/*热门活动*/
		MeiRiZhiXing,/*每日之星*/
		MatType,
		ACTType
	}
	LoadedEnum loadedType;
	public LoadedEnum getLoadedType() {
		return loadedType;
	}

	public void setLoadedType(LoadedEnum loadedType) {
		this.loadedType = loadedType;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	String json;
	
	/**
	 * Maps each constant to its position, 0 to 5, e.g. hothuodong gives 2; loadedType must be set
	 * first, since switching on null throws NullPointerException.
	 */
	public int getType(){
		int type=-1;
		switch (loadedType) {
		case Lunbo:
			type=0;
			break;
		case hotmacth:
			type=1;
			break;
		case hothuodong:
			type=2;
			break;
		case MeiRiZhiXing:
			type=3;
			break;
		case MatType:
			type=4;
			break;
		case ACTType:
			type=5;
			break;
		default:
			break;
		}
		return type;
	}
	
}
