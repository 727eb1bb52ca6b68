package com.midato.client.data;

/**
 * 分页: page number (from 0) and page size.
 */
public class PageInfo {
	int page;
	int size;

	public PageInfo(int page, int size) {
		this.page = page;
		this.size = size;
	}
}
