package com.midato.client.data;

import java.io.Serializable;

/**
 * 举报对象: entity is the kind ("MAT", "MAJ", "ACT"), biz the code or id of the reported item.
 */
public class ReportEntity implements Serializable {
	String entity;
	String biz;

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getBiz() {
		return biz;
	}

	public void setBiz(String biz) {
		this.biz = biz;
	}
}
