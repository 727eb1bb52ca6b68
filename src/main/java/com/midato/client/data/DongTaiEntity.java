/*
 * Plain holder of two strings with getters and setters and no JSON parsing; both stay null until
 * set.
 */
package com.midato.client.data;

import com.midato.client.core.BaseEntity;

/**
 * 动态列表的一行: a name and its text.
 */
public class DongTaiEntity extends BaseEntity {
	String name;
	String data;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
