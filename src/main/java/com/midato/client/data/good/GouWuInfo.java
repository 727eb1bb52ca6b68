/*
 * Pairs one GoodInfo with an int count through plain accessors, with no parsing; count starts at
 * 0.
 */
package com.midato.client.data.good;

import com.midato.client.core.BaseEntity;

public class GouWuInfo extends BaseEntity {
	GoodInfo info;
	int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public GoodInfo getInfo() {
		return info;
	}

	public void setInfo(GoodInfo info) {
		this.info = info;
	}

}
