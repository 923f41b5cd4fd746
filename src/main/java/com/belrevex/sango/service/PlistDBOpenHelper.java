/*
 * Creates the mission table in the local SQLite database through Android's SQLiteOpenHelper, which
 * calls onCreate the first time the database is opened and onUpgrade when the version passed to
 * the constructor is higher than the stored one.
 */
package com.belrevex.sango.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper for the "com.belrevex" database, which holds the mission table.
 */
public class PlistDBOpenHelper extends SQLiteOpenHelper {

	public PlistDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The numbers after the column types are not defaults; SQLite ignores them, so a column
		// left out of an insert stays NULL.
		db.execSQL("CREATE TABLE IF NOT EXISTS mission (id integer primary key autoincrement,"
				+ "awardExp integer (40),"
				+ "awardGold integer(500),"
				+ "awarditemid integer(2020),"
				+ "awarditemnum integer(1),"
				+ "description varchar,"
				+ "icon varchar,"
				+ "img varchar,"
				+ "needMissionId integer(-1),"
				+ "nextMissionId integer (2),"
				+ "opSumDesc varchar,"
				+ "subTabName varchar,"
				+ "targetnum integer(1),"
				+ "type integer(0)"
				+ ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS filedownlog");
		onCreate(db);
	}

}
