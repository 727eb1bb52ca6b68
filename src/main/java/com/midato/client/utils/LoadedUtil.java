/*
 * Reads and writes cached JSON in the loading table, keyed by the integer LoadedInfo.getType
 * returns. AddOrUpdateInfo first queries for that type, then inserts a row if none exists or
 * overwrites the content of every matching row. getInfo fills the passed entity's json from the
 * stored rows and returns it, or returns null when nothing matches or the read fails.
 */
package com.midato.client.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class LoadedUtil {
	
	
	/**
	 * 操作本地数据
	 * @param act
	 * @param info
	 */
	public static void AddOrUpdateInfo(Activity act, LoadedInfo info){
		if(act==null||info==null){
			return;
		}
		Cursor cursor = null;
		LoadedDBHelper dbHelper = new LoadedDBHelper(act);
		SQLiteDatabase dbwrite=dbHelper.getWritableDatabase();
		SQLiteDatabase dbQuery =dbHelper.getReadableDatabase();
	try {
		String queryCell = "type=?";
		String[] condition = { info.getType()+"" };
		 cursor = dbQuery.query(LoadedDBHelper.LoadingTableName,null, queryCell, condition,null, null, "id desc");
		 // No row for this type means insert; otherwise the update uses the same type filter, so
		 // every row of that type gets the new content.
		 if(cursor.getCount()==0){
			 ContentValues cv = new ContentValues();
			 cv.put("type", info.getType());
			 cv.put("content", info.json);
			 dbwrite.insert(LoadedDBHelper.LoadingTableName, null, cv);
		 }else{
			 ContentValues cv = new ContentValues();
			 cv.put("content", info.json);
			 dbwrite.update(LoadedDBHelper.LoadingTableName, cv, queryCell, condition);
		 }
	} catch (Exception e) {
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			dbQuery.close();
			dbwrite.close();
		}
	}
	/**
	 * 读取信息
	 * @param act
	 * @param info
	 * @return
	 */
	public static LoadedInfo getInfo(Activity act, LoadedInfo info){
		if(act==null|| info==null){
			return null;
		}
		LoadedDBHelper dbHelper = new LoadedDBHelper(act);
		SQLiteDatabase dbQuery =dbHelper.getReadableDatabase();
		Cursor cursor = null;
	try {
			String queryCell = "type=?";
			String[] condition = { info.getType()+"" };
			 cursor = dbQuery.query(LoadedDBHelper.LoadingTableName,null, queryCell, condition,null, null, "id desc");
			 
			 if(cursor.getCount()==0){
				 return null;
			 }else{
				 // Rows come newest id first and each one overwrites json, so after the loop json
				 // holds the row with the smallest id.
				 while(cursor.moveToNext()){
					 info.json= cursor.getString(cursor.getColumnIndex("content"));
				 }
			 }
		} catch (Exception e) {
			// Any read error yields null, the same result as a type with no rows.
			info=null;
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			dbQuery.close();
		}
	   return info;
	}
	
}
