/*
 * Saves, lists and deletes activity drafts held as rows of the BaseConfig.ActName table in the
 * database that DBHelper opens. AddInfo flattens a HuodongEntity into one row, skipping null or
 * empty fields so their columns stay NULL, and writes the new row id back into the entity.
 * GetLogList reads every row back into new entities, rebuilding the area, the cover and up to five
 * album images from flat columns. deleteLogInfo removes one row by id. Each method builds its own
 * DBHelper and closes the database when its work is done.
 */
package com.midato.client.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midato.client.config.BaseConfig;
import com.midato.client.data.CityInfo;
import com.midato.client.data.HuodongEntity;
import com.midato.client.data.ImageEntity;
import com.norrotec.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 操作数据库练习
 */
public class CaogaoUtil {

	/**
	 * 写入数据
	 * 
	 * @param act
	 */
	public static void AddInfo(Context act, HuodongEntity info) {
		if (act == null || info == null) {
			return;
		}
		// On first use getWritableDatabase creates the tables through DBHelper.onCreate, or adds
		// column zt through onUpgrade when the file has an older schema version.
		DBHelper dbHelper = new DBHelper(act, BaseConfig.DBName);
		SQLiteDatabase dbwrite = dbHelper.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			// Every row is stamped with the current time in that pattern; GetLogList does not read
			// this column back.
			cv.put("date", TimeUtils.get("yyyy-MM-dd HH:mm:ss", new Date()));
			// Each text field is written only when it is non-null and non-empty, so a blank field
			// leaves its column NULL and GetLogList reads it back as null rather than as an empty
			// string.
			if (info.getTyp() != null && !"".equals(info.getTyp())) {
				cv.put("typ", info.getTyp());
			}

			// A limitnum of 0 is handled like an empty field and leaves the column NULL.
			if (info.getLimitnum() != 0) {
				cv.put("limitnum", info.getLimitnum());
			}
			// The theme is stored in column zt, the column that onUpgrade adds to older databases.
			if (info.getTypetheme() != null && !"".equals(info.getTypetheme())) {
				cv.put("zt", info.getTypetheme());
			}
			if (info.getDesc() != null && !"".equals(info.getDesc())) {
				cv.put("desc", info.getDesc());
			}
			if (info.getApplyinfo() != null && !"".equals(info.getApplyinfo())) {
				cv.put("applyinfo", info.getApplyinfo());
			}
			if (info.getStartbaomingtime() != null
					&& !"".equals(info.getStartbaomingtime())) {
				cv.put("startbaomingtime", info.getStartbaomingtime());
			}
			if (info.getEndbaomingtime() != null
					&& !"".equals(info.getEndbaomingtime())) {
				cv.put("endbaomingtime", info.getEndbaomingtime());
			}

			if (info.getShowstarthuodongtime() != null
					&& !"".equals(info.getShowstarthuodongtime())) {
				cv.put("showstarthuodongtime", info.getShowstarthuodongtime());
			}
			if (info.getShowendbhuodongtime() != null
					&& !"".equals(info.getShowendbhuodongtime())) {
				cv.put("showendbhuodongtime", info.getShowendbhuodongtime());
			}
			if (info.getAreabdesc() != null
					&& !"".equals(info.getAreabdesc())) {
				cv.put("areabdesc", info.getAreabdesc());
			}
			if (info.getAreacdesc() != null
					&& !"".equals(info.getAreacdesc())) {
				cv.put("areacdesc", info.getAreacdesc());
			}

			if (info.getAddress() != null
					&& !"".equals(info.getAddress())) {
				cv.put("address", info.getAddress());
			}
			if (info.getNeedcosts() != null
					&& !"".equals(info.getNeedcosts())) {
				// The needcosts value goes into column needcost, the name GetLogList reads it
				// from.
				cv.put("needcost", info.getNeedcosts());
			}
			if (info.getPhone() != null
					&& !"".equals(info.getPhone())) {
				cv.put("phone", info.getPhone());
			}
			// Only a null price is skipped; any other value, zero included, is written.
			if (info.getPrice() != null) {
				cv.put("price", info.getPrice());
			}

			if (info.getTypecontact() != null
					&& !"".equals(info.getTypecontact())) {
				cv.put("typecontact", info.getTypecontact());
			}
			if (info.getTypecontent() != null
					&& !"".equals(info.getTypecontent())) {
				cv.put("typecontent", info.getTypecontent());
			}

			if (info.getTypecost() != null
					&& !"".equals(info.getTypecost())) {
				cv.put("typecost", info.getTypecost());
			}
			if (info.getTypecustom() != null
					&& !"".equals(info.getTypecustom())) {
				cv.put("typecustom", info.getTypecustom());
			}

			if (info.getTypemedia() != null
					&& !"".equals(info.getTypemedia())) {
				cv.put("typemedia", info.getTypemedia());
			}
			if (info.getTypenotice() != null
					&& !"".equals(info.getTypenotice())) {
				cv.put("typenotice", info.getTypenotice());
			}
			if (info.getTypeobject() != null
					&& !"".equals(info.getTypeobject())) {
				cv.put("typeobject", info.getTypeobject());
			}
			if (info.getTyperequire() != null
					&& !"".equals(info.getTyperequire())) {
				cv.put("typerequire", info.getTyperequire());
			}
			if (info.getVideo() != null
					&& !"".equals(info.getVideo())) {
				cv.put("video", info.getVideo());
			}
			if (info.getApplyinfo() != null
					&& !"".equals(info.getApplyinfo())) {
				cv.put("applyinfo", info.getApplyinfo());
			}
			// Only the cover's local path is stored, not the whole image entity; a cover whose
			// path is null still puts a NULL value into fengmian.
			if (info.getCoverpicurl() != null) {
				cv.put("fengmian", info.getCoverpicurl().getLocality());
			}
			// The area is stored as its parent id and code only; its display names live in
			// areabdesc and areacdesc, which GetLogList reuses to fill the CityInfo.
			if (info.getDizi() != null) {
				cv.put("dizipid", info.getDizi().getParentid());
				cv.put("diziid", info.getDizi().getCode());
			}
			// 最多保存前五张相册图片
			for (int i = 0; info.getXaingce() != null && i < info.getXaingce().size(); i++) {
				// Indexes 5 and above match no case and are dropped. A null album list (the first
				// step) stores no album.
				switch (i) {
				// Album index i goes to column xiangce(i+1), e.g. the third image (i = 2) is
				// stored in xiangce3.
				case 0:
					cv.put("xiangce1", info.getXaingce().get(i).getLocality());
					break;
				case 1:
					cv.put("xiangce2", info.getXaingce().get(i).getLocality());
					break;
				case 2:
					cv.put("xiangce3", info.getXaingce().get(i).getLocality());
					break;
				case 3:
					cv.put("xiangce4", info.getXaingce().get(i).getLocality());
					break;
				case 4:
					cv.put("xiangce5", info.getXaingce().get(i).getLocality());
					break;
				}
			}

			// SQLiteDatabase.insert reports a failed insert by returning -1, not by throwing, so
			// that case never reaches the catch.
			// The new row's id goes back to the entity, so the next save replaces this row.
			info.setId("" + dbwrite.insert(BaseConfig.ActName, null, cv));
		} catch (Exception e) {
			ContentValues cv = new ContentValues();
			dbwrite.insert(BaseConfig.LogTableName, null, cv);
		} finally {
			// Closing in finally releases the database whether the insert succeeded or threw.
			dbwrite.close();
		}
	}

	/**
	 * 读取数据
	 * 
	 * @param act
	 */
	public static List<HuodongEntity> GetLogList(Activity act,
			List<HuodongEntity> listdata) {
		// A null list is replaced by a new one; otherwise rows are appended to the caller's list,
		// so any entries it already holds stay ahead of the newly read drafts.
		if (listdata == null) {
			listdata = new ArrayList<HuodongEntity>();
		}
		DBHelper dbHelper = new DBHelper(act, BaseConfig.DBName);
		SQLiteDatabase dbQuery = dbHelper.getReadableDatabase();
		String queryCell = null;
		String[] condition = null;
		// With null selection, arguments and order, the query returns every draft row in whatever
		// order SQLite yields them.
		Cursor cursor = dbQuery.query(BaseConfig.ActName, null, queryCell,
				condition, null, null, null);
		while (cursor.moveToNext()) {
			HuodongEntity info = new HuodongEntity();
			info.setId(cursor.getString(cursor.getColumnIndex("id")));
			info.setTyp(cursor.getString(cursor.getColumnIndex("typ")));
			info.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
			info.setNeedcosts(cursor.getString(cursor.getColumnIndex("needcost")));
			info.setApplyinfo(cursor.getString(cursor.getColumnIndex("applyinfo")));
			info.setShowstarthuodongtime(cursor.getString(cursor.getColumnIndex("showstarthuodongtime")));
			info.setShowendbhuodongtime(cursor.getString(cursor.getColumnIndex("showendbhuodongtime")));
			info.setStartbaomingtime(cursor.getString(cursor.getColumnIndex("startbaomingtime")));
			info.setEndbaomingtime(cursor.getString(cursor.getColumnIndex("endbaomingtime")));
			info.setAreabdesc(cursor.getString(cursor.getColumnIndex("areabdesc")));
			info.setAreacdesc(cursor.getString(cursor.getColumnIndex("areacdesc")));
			info.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			info.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			info.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
			info.setTypecontact(cursor.getString(cursor.getColumnIndex("typecontact")));
			info.setTypecost(cursor.getString(cursor.getColumnIndex("typecost")));
			info.setTypecustom(cursor.getString(cursor.getColumnIndex("typecustom")));
			info.setTypemedia(cursor.getString(cursor.getColumnIndex("typemedia")));
			info.setTypenotice(cursor.getString(cursor.getColumnIndex("typenotice")));
			info.setTypeobject(cursor.getString(cursor.getColumnIndex("typeobject")));
			info.setTyperequire(cursor.getString(cursor.getColumnIndex("typerequire")));
			info.setTypecontent(cursor.getString(cursor.getColumnIndex("typecontent")));
			info.setVideo(cursor.getString(cursor.getColumnIndex("video")));
			// Column zt is made by DBHelper.onCreate, or added by onUpgrade to an older database;
			// its index is checked before it is read.
			if (cursor.getColumnIndex("zt") > -1) {
				info.setTypetheme(cursor.getString(cursor.getColumnIndex("zt")));
			}
			info.setLimitnum(cursor.getInt(cursor.getColumnIndex("limitnum")));
			// CityInfo is rebuilt from four columns: parent id and code as AddInfo stored them,
			// with its name taken from areacdesc and its parent name from areabdesc.
			CityInfo cityInfo=new CityInfo();
			cityInfo.setParentid(cursor.getInt(cursor.getColumnIndex("dizipid")));
			cityInfo.setCode(cursor.getString(cursor.getColumnIndex("diziid")));
			cityInfo.setName(cursor.getString(cursor.getColumnIndex("areacdesc")));
			cityInfo.setPname(cursor.getString(cursor.getColumnIndex("areabdesc")));
			info.setDizi(cityInfo);
			
			// A cover entity is always attached here, with a null path when fengmian is NULL; the
			// check further down swaps in a new entity only when the path passes
			// StringUtils.isNotBlank.
			ImageEntity entity=new ImageEntity();
			entity.setLocality(cursor.getString(cursor.getColumnIndex("fengmian")));
			info.setCoverpicurl(entity);
			// Album columns are read in order and failing ones are skipped, so images saved in
			// xiangce1, xiangce3 and xiangce4 come back as a three-item list with no gaps.
			List<ImageEntity> list=new ArrayList<ImageEntity>();
			if(StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("xiangce1")))){
				ImageEntity entity1=new ImageEntity();
				entity1.setLocality(cursor.getString(cursor.getColumnIndex("xiangce1")));
				list.add(entity1);
			}
			if(StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("xiangce2")))){
				ImageEntity entity1=new ImageEntity();
				entity1.setLocality(cursor.getString(cursor.getColumnIndex("xiangce2")));
				list.add(entity1);
			}
			if(StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("xiangce3")))){
				ImageEntity entity1=new ImageEntity();
				entity1.setLocality(cursor.getString(cursor.getColumnIndex("xiangce3")));
				list.add(entity1);
			}
			if(StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("xiangce4")))){
				ImageEntity entity1=new ImageEntity();
				entity1.setLocality(cursor.getString(cursor.getColumnIndex("xiangce4")));
				list.add(entity1);
			}
			if(StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("xiangce5")))){
				ImageEntity entity1=new ImageEntity();
				entity1.setLocality(cursor.getString(cursor.getColumnIndex("xiangce5")));
				list.add(entity1);
			}
			info.setXaingce(list);
			if(StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("fengmian")))){
				ImageEntity entity1=new ImageEntity();
				entity1.setLocality(cursor.getString(cursor.getColumnIndex("fengmian")));
				info.setCoverpicurl(entity1);
			}
			listdata.add(info);
		}
		cursor.close();
		dbQuery.close();
		return listdata;
	}

	/**
	 * 删除数据
	 * 
	 * @param act
	 */
	public static void deleteLogInfo(Activity act, String where) {
		DBHelper dbHelper = new DBHelper(act, BaseConfig.DBName);
		SQLiteDatabase dbdelete = dbHelper.getWritableDatabase();
		// The id is passed as a bound argument, so a string id like the one AddInfo sets on the
		// entity matches the INTEGER id column; an id with no row deletes nothing.
		String whereClause = "id=?";
		String[] whereArgs = { where };
		dbdelete.delete(BaseConfig.ActName, whereClause, whereArgs);
		dbdelete.close();
	}

}
