/*
 * Carries a list of byte arrays and a list of strings, set and read through plain accessors with
 * no checks.
 */
package com.midato.client.data;

import com.midato.client.core.BaseEntity;

import java.util.List;

public class XiangceEntity extends BaseEntity{
	private List<byte[]> data;
	
	private List<String> dizi;

	public List<byte[]> getData() {
		return data;
	}

	public List<String> getDizi() {
		return dizi;
	}

	public void setDizi(List<String> dizi) {
		this.dizi = dizi;
	}

	public void setData(List<byte[]> data) {
		this.data = data;
	}
	
}
