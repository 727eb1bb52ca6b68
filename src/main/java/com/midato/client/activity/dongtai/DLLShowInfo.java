/*
 * Holds one row of the feed list; showType selects which of the post, comment or likes fields a
 * row uses.
 */
package com.midato.client.activity.dongtai;

import com.midato.client.data.DongtaiInfo;
import com.midato.client.data.PingLunInfo;
import com.midato.client.data.ZanInfo;

import java.util.List;

public class DLLShowInfo {
	public enum ShowType {
		top, content, zan, pingl
	}
	DongtaiInfo dongtaiInfo;
	PingLunInfo pingLunInfo;
	List<ZanInfo> listZanInfo;
	ShowType showType;
	boolean isshowHuiFu = false;
}
