package com.midato.client.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midato.client.config.BaseConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地日志
 */
public class LogUtil {

	/**
	 * 写入日志; the row gets the current time as its date.
	 */
	public static void AddInfo(Context context, LogInfo info) {
		if (context == null || info == null) {
			return;
		}
		info.setDate(TimeUtil.DateToString(null, null));
		DBHelper dbHelper = new DBHelper(context, BaseConfig.DBName);
		SQLiteDatabase dbwrite = dbHelper.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("date", info.getDate());
			cv.put("type", info.getlogType());
			cv.put("content", info.getContent());
			cv.put("errurl", info.getErrurl());
			dbwrite.insert(BaseConfig.LogTableName, null, cv);
		} finally {
			dbwrite.close();
		}
	}

	/**
	 * 读取日志, newest first. The rows are added to the list passed in (null starts a new one),
	 * and that list is returned. where is a selection clause; null reads every row.
	 */
	public static List<LogInfo> GetLogList(Activity act, String where, List<LogInfo> listdata) {
		if (listdata == null) {
			listdata = new ArrayList<LogInfo>();
		}
		DBHelper dbHelper = new DBHelper(act, BaseConfig.DBName);
		SQLiteDatabase dbQuery = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = dbQuery.query(BaseConfig.LogTableName, null, where, null, null, null, "id desc");
			while (cursor.moveToNext()) {
				LogInfo info = new LogInfo();
				info.setId(cursor.getInt(cursor.getColumnIndex("id")));
				info.setDate(cursor.getString(cursor.getColumnIndex("date")));
				info.setType(cursor.getInt(cursor.getColumnIndex("type")));
				info.setContent(cursor.getString(cursor.getColumnIndex("content")));
				info.setErrurl(cursor.getString(cursor.getColumnIndex("errurl")));
				listdata.add(info);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbQuery.close();
		}
		return listdata;
	}

	/**
	 * 清空日志: called at start, so the log holds the current run only.
	 */
	public static void deleteLogInfo(Activity act) {
		DBHelper dbHelper = new DBHelper(act, BaseConfig.DBName);
		SQLiteDatabase dbdelete = dbHelper.getWritableDatabase();
		try {
			dbdelete.delete(BaseConfig.LogTableName, null, null);
		} finally {
			dbdelete.close();
		}
	}
}
