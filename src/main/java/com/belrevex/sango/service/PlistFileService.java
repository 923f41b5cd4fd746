/*
 * Reads and writes mission rows in the com.belrevex database, with PlistDBOpenHelper creating the
 * table the first time it is opened. Each public method opens its own connection, runs its
 * statements and closes it before returning normally, so no connection is held between calls. The
 * table name is joined into the SQL text as given, so callers must pass an existing table whose
 * columns match the fixed lists used here. The two save overloads differ only in how a row's
 * values are keyed: by column name, or by column position 0 through 12.
 */
package com.belrevex.sango.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class PlistFileService {
	private PlistDBOpenHelper openHelper;
	private static final String DBNAME = "com.belrevex";
	private static final int VERSION = 1;

	public PlistFileService(Context context) {
		openHelper = new PlistDBOpenHelper(context, DBNAME, null, VERSION);
	}
	
	/***
	 * 删除表里的数据
	 * 
	 * @param dbname
	 */
	public void delete(String dbname) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("delete from " + dbname);
		db.close();
	}

	/**
	 * 删除表里一个id下的值
	 * 
	 * @param dbname
	 * @param id
	 */
	public void delete(String dbname , String id) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("delete from " + dbname + " where id=?", new Object[] { id });
		db.close();
	}

	/**
	 * 获取一个id下的数据
	 * 
	 * @param dbname
	 * @param id
	 * @return
	 */
	public Map getData(String dbname ,String id) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		// Values come back as strings whatever the column type. If no row has the id, the map is
		// empty; for mission, where id is the primary key, at most one row fills it.
		Cursor cursor = db.rawQuery("select awardExp, awardGold, awarditemid, awarditemnum, description, icon, img, needMissionId, nextMissionId, opSumDesc, subTabName, targetnum, type from " + dbname + " where id=?",
				new String[] { id });
		Map data = new HashMap();
		while (cursor.moveToNext()) {
			data.put("awardExp", cursor.getString(0));
			data.put("awardGold", cursor.getString(1));
			data.put("awarditemid", cursor.getString(2));
			data.put("awarditemnum", cursor.getString(3));
			data.put("description", cursor.getString(4));
			data.put("icon", cursor.getString(5));
			data.put("img", cursor.getString(6));
			data.put("needMissionId", cursor.getString(7));
			data.put("nextMissionId", cursor.getString(8));
			data.put("opSumDesc", cursor.getString(9));
			data.put("subTabName", cursor.getString(10));
			data.put("targetnum", cursor.getString(11));
			data.put("type", cursor.getString(12));
		}
		cursor.close();
		db.close();
		return data;
	}

	public void save(String dbname ,String id, Map<String,String> data) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// A key missing from data binds NULL. An id already in the table makes the insert
			// throw, so setTransactionSuccessful is skipped and endTransaction rolls the insert
			// back.
			db.execSQL(
					"insert into " + dbname + "(id, awardExp, awardGold,awarditemid,awarditemnum,description,icon,img,needMissionId,nextMissionId,opSumDesc,subTabName,targetnum,type) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { id, data.get("awardExp"), data.get("awardGold"), data.get("awarditemid"),data.get("awarditemnum"),
							data.get("description"),data.get("icon"),data.get("img"),
							data.get("needMissionId"),data.get("nextMissionId"),data.get("opSumDesc"),data.get("subTabName"),
							data.get("targetnum"),data.get("type")
							});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}
	
	public void save(String dbname ,HashMap<Integer, Map> mhashmap) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Each entry's key becomes the id, and its value map is read by Integer keys 0 to 12
			// in the same order as the column list; a failure on any row rolls back every row
			// inserted in this call.
			for (Map.Entry<Integer, Map> entry : mhashmap.entrySet()) {
				Map row = entry.getValue();
				db.execSQL(
						"insert into " + dbname + "(id, awardExp, awardGold,awarditemid,awarditemnum,description,icon,img,needMissionId,nextMissionId,opSumDesc,subTabName,targetnum,type) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { entry.getKey(), row.get(0), row.get(1), 
								row.get(2), row.get(3),row.get(4),
								row.get(5),row.get(6),row.get(7),
								row.get(8),row.get(9),row.get(10),
								row.get(11),row.get(12)
								
								});
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}
	/***
	 * 更新ID
	 * @param dbname
	 * @param id
	 * @param data
	 */
	public void update(String dbname ,String id, Map data) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < data.size(); i++) {
				// Overwrites all thirteen columns of the row with this id in the mission table,
				// binding NULL for any key absent from data.
				db.execSQL(
						"update  mission set awardExp=?, awardGold=?, awarditemid=?, awarditemnum=?, description=?, icon=?, img=?, needMissionId=?, nextMissionId=?, opSumDesc=?, subTabName=?, targetnum=?, type=? where id=?",
						new Object[] { data.get("awardExp"), data.get("awardGold"), data.get("awarditemid"),data.get("awarditemnum"),
								data.get("description"),data.get("icon"),data.get("img"),
								data.get("needMissionId"),data.get("nextMissionId"),data.get("opSumDesc"),data.get("subTabName"),
								data.get("targetnum"),data.get("type"), id
								});
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

}
