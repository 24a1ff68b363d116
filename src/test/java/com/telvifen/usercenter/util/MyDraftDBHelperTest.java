/*
 * Opens the draft database through MyDraftDBHelper and runs insert, per-user select, in-place
 * update and delete-by-id statements on its draft table. The test checks that each statement
 * touches only the intended row.
 */
package com.telvifen.usercenter.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** The draft box: a draft saved the way the ask form saves it is listed for its user, updated in place, deleted by id. */
@RunWith(RobolectricTestRunner.class)
public class MyDraftDBHelperTest {

	@Test
	public void draftIsSavedUpdatedAndDeletedPerUser() {
		SQLiteDatabase db = new MyDraftDBHelper(RuntimeEnvironment.getApplication(), "draft.db3", null, 1).getWritableDatabase();
		// Drafts for two users: u1 has an ask draft with askType, and u2 has a baoliao draft
		// without it, so the u1 query must find exactly one row.
		db.execSQL("INSERT INTO draft(userid, content,askType,date, type) values(?, ?, ?, ?, 'ask')", new Object[] { "u1", "问题", "{}", "2026-12-16" });
		db.execSQL("INSERT INTO draft(userid, content, date, type) values(?, ?, ?, 'baoliao')", new Object[] { "u2", "爆料", "2026-12-16" });
		Cursor c = db.rawQuery("SELECT _id, content, type FROM draft WHERE userid = ?", new String[] { "u1" });
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// The _id is read as text and passed back as a bind argument to address that same row.
		String id = c.getString(0);
		assertEquals("ask", c.getString(2));
		c.close();
		db.execSQL("UPDATE draft set content = ? , date = ? ,askType = ? WHERE _id = ?", new Object[] { "改过", "2026-12-17", "{}", id });
		c = db.rawQuery("SELECT content FROM draft WHERE _id = ?", new String[] { id });
		c.moveToFirst();
		assertEquals("改过", c.getString(0));
		c.close();
		db.execSQL("DELETE FROM draft WHERE _id = ?", new Object[] { id });
		c = db.rawQuery("SELECT count(*) FROM draft", null);
		c.moveToFirst();
		// Only u2's draft remains after u1's is deleted by id.
		assertEquals(1, c.getInt(0));
		c.close();
	}
}
