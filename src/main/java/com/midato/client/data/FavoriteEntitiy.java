/*
 * Plain holder pairing a favourited match entity or activity entity with a typ string. It has no
 * parsing of its own, so each field starts null until a caller sets it.
 */
package com.midato.client.data;

import com.midato.client.core.BaseEntity;

public class FavoriteEntitiy extends BaseEntity {
	private MacthEntity macthEntity;
	private HuodongEntity huodongEntity;
	private String typ;

	public MacthEntity getMacthEntity() {
		return macthEntity;
	}
	public void setMacthEntity(MacthEntity macthEntity) {
		this.macthEntity = macthEntity;
	}
	public HuodongEntity getHuodongEntity() {
		return huodongEntity;
	}
	public void setHuodongEntity(HuodongEntity huodongEntity) {
		this.huodongEntity = huodongEntity;
	}
	public String getTyp() {
		return typ;
	}
	public void setTyp(String typ) {
		this.typ = typ;
	}

}
