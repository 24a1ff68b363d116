/*
 * SQLite helper for the "offinedownload.db3" database, which has one table, offineDL, holding
 * article fields. getInstance builds a new helper on each call, at schema version 1.
 */
package com.telvifen.usercenter.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDownloadDBHelper extends SQLiteOpenHelper {

	
	/**
	 * Only _id has a declared type. The other columns have none, so SQLite keeps each value with
	 * whatever type it was inserted as.
	 */
	final String CREATE_TABLE_SQL =
			"CREATE TABLE offineDL(_id integer primary key autoincrement , articleid, attr, subtitle, briefabstract, pubtime, content, title, sourcename, cabstract)";
	
	public MyDownloadDBHelper(Context context, String name,SQLiteDatabase.CursorFactory cursorFactory, int version) {
		super(context, name, cursorFactory, version);

		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SQL);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	public static MyDownloadDBHelper getInstance(Context context){
		return new MyDownloadDBHelper(context, "offinedownload.db3", null, 1);
	}
}
