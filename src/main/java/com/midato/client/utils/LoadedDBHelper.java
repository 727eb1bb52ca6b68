/*
 * Opens the loading cache database, named by LoadDBName, at schema version 2. On creation it
 * builds one table of rows holding an integer type and text content; onUpgrade changes nothing.
 */
package com.midato.client.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LoadedDBHelper extends SQLiteOpenHelper {
	
	public static String LoadingTableName="tb_loading";
	
	public static String LoadDBName="loading";

	public LoadedDBHelper(Context context) {
		super(context, LoadDBName, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + LoadingTableName
				+ " ( id INTEGER PRIMARY KEY AUTOINCREMENT, type INT, content TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
}
}
