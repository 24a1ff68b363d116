/*
 * SQLite helper whose onCreate makes the draft table. The caller chooses the database name and
 * version through the constructor.
 */
package com.telvifen.usercenter.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 保存草稿箱
 *
 */
public class MyDraftDBHelper extends SQLiteOpenHelper {

	/**
	 * The columns after _id have no declared type, so SQLite keeps each value's inserted type.
	 */
	final String CREATE_TABLE_SQL =
			"CREATE TABLE draft(_id integer primary key autoincrement , userid, type, content, date, askType, expertId, expertName, medialist)";
	
	public MyDraftDBHelper(Context context, String name,SQLiteDatabase.CursorFactory cursorFactory, int version) {
		super(context, name, cursorFactory, version);

		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SQL);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		
	}

}
