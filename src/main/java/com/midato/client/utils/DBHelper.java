/*
 * Opens the draft database at schema version 2. A new file gets a log table (date, integer type,
 * content, error url) and a draft table whose columns are the ones CaogaoUtil writes and reads, zt
 * included. An older file only gains column zt.
 */
package com.midato.client.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.midato.client.config.BaseConfig;

/**
 * 数据库信息
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context, String name) {
		// Version 2 is the schema level; SQLiteOpenHelper calls onUpgrade when an existing file
		// has a lower version, e.g. a version 1 file.
		super(context, name, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + BaseConfig.LogTableName
				+ " ( id INTEGER PRIMARY KEY AUTOINCREMENT, date DATETIME, type INT, content TEXT, errurl TEXT)");
		db.execSQL("create table " + BaseConfig.ActName
				+ " ( id INTEGER PRIMARY KEY AUTOINCREMENT, desc TEXT, "
				+ "typ TEXT, startbaomingtime TEXT, endbaomingtime TEXT, showstarthuodongtime TEXT, showendbhuodongtime TEXT, "
				+ "areabdesc TEXT, areacdesc TEXT, address TEXT, limitnum INT, needcost TEXT, phone TEXT,  fengmian TEXT, "
				+ " xiangce1 TEXT, xiangce2 TEXT, xiangce3 TEXT, xiangce4 TEXT, xiangce5 TEXT, "
				+ "price INT, typecontact TEXT, typecontent TEXT, typecost TEXT, typecustom TEXT, typemedia TEXT, typenotice TEXT, typeobject TEXT,"
				+ " typerequire TEXT, video TEXT, date DATETIME, dizipid TEXT, diziid TEXT, applyinfo TEXT, zt TEXT )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

			// 升级时为草稿表添加主题列
			String sql = "alter   table   " + BaseConfig.ActName + "   add   zt TEXT";

			sqLiteDatabase.execSQL(sql);

	}
}
