/*
 * Stores download progress per thread in a SQLite table keyed by download URL, so a multi-thread
 * download can resume. getData reads the map from thread id to downloaded length for a URL. save
 * replaces all rows for that URL inside one transaction, and delete removes them.
 */
package com.belrevex.sango.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 多线程下载的进度记录（表 filedownlog：下载地址、线程 id、该线程已下载长度），供断点续传。
 * 每个方法自己打开并关闭数据库。
 */
public class FileService {
	private final SQLiteOpenHelper openHelper;

	public FileService(Context context) {
		// Schema version 1; any upgrade drops the table, so saved progress is lost and downloads
		// start over.
		openHelper = new SQLiteOpenHelper(context, "filedownlog.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement,"
						+ " downpath varchar(500), threadid INTEGER, downlength INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				db.execSQL("DROP TABLE IF EXISTS filedownlog");
				onCreate(db);
			}
		};
	}

	/**
	 * 取 path 各线程已下载的长度，线程 id → 长度；没有记录时为空。
	 */
	public Map<Integer, Integer> getData(String path) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		// If one thread id appears in several rows, the row read later overwrites the earlier one
		// in the map.
		Cursor cursor = db.rawQuery("select threadid, downlength from filedownlog where downpath=?", new String[] { path });
		Map<Integer, Integer> data = new HashMap<Integer, Integer>();
		while (cursor.moveToNext()) {
			data.put(cursor.getInt(0), cursor.getInt(1));
		}
		cursor.close();
		db.close();
		return data;
	}

	/**
	 * 用 map 替换 path 的全部记录。
	 */
	public void save(String path, Map<Integer, Integer> map) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// The delete and the inserts share a transaction: if an insert throws, endTransaction runs
		// without setTransactionSuccessful, the whole batch is rolled back and the old rows
		// remain.
		db.beginTransaction();
		try {
			db.execSQL("delete from filedownlog where downpath=?", new Object[] { path });
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				db.execSQL("insert into filedownlog(downpath, threadid, downlength) values(?,?,?)",
						new Object[] { path, entry.getKey(), entry.getValue() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * 删掉 path 的下载记录，下次从头下载。
	 */
	public void delete(String path) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("delete from filedownlog where downpath=?", new Object[] { path });
		db.close();
	}
}
