/*
 * Checks 我的草稿 by writing drafts straight into the local draft database, the way the three forms
 * save them, and then opening the list from the user center grid. Only the signed-in reader's
 * drafts may be listed, so a fourth draft kept for another user must not appear. A tapped draft
 * reopens its own form with its fields passed as intent extras. Deleting one draft removes its row
 * and its database record.
 */
package com.telvifen.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.helpcenter.BaoliaoCenter;
import com.telvifen.helpcenter.ConsultActivity;
import com.telvifen.phone.Phone;
import com.telvifen.psychology.PsyConsultActivity;
import com.telvifen.usercenter.util.MyDraftDBHelper;

/** 我的草稿: the reader's drafts of the three forms, each reopening its form with its fields, and delete. */
@RunWith(RobolectricTestRunner.class)
public class MyDraftActivityTest {

	@Test
	public void draftsReopenTheirFormsAndDelete() throws Exception {
		String user = Reader.signIn().getString("rowid");
		// The helper opens the same draft.db3 file at version 1 that the drafts screen reads.
		SQLiteDatabase db = new MyDraftDBHelper(RuntimeEnvironment.getApplication(), "draft.db3", null, 1).getWritableDatabase();
		// As the ask, tip-off and psychology forms save them.
		db.execSQL("INSERT INTO draft(userid, content,askType,date, type) values(?, ?, ?, ?, 'ask')", new Object[] { user, "学校门口堵车", "A0601", "2024/06/20 10:00:00" });
		// A tip-off draft keeps its fields in one string joined by #split; the list shows them
		// joined by full-width commas, and the form gets them back as separate extras.
		db.execSQL("INSERT INTO draft(userid, content, date, type) values(?, ?, ?, 'baoliao')", new Object[] { user, "张三#split13800000000#split路灯坏了", "2024/06/21 10:00:00" });
		db.execSQL("INSERT INTO draft(userid, content, date, type, expertId, expertName, medialist) values(?, ?, ?, 'psy', ?, ?, ?)", new Object[] { user, "最近失眠", "2024/06/22 10:00:00", "e1", "王医生", "" });
		db.execSQL("INSERT INTO draft(userid, content, date, type) values(?, ?, ?, 'baoliao')", new Object[] { "someone-else", "别人的草稿", "2024/06/23 10:00:00" });

		UserCenterActivity uc = (UserCenterActivity) Phone.launch(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
		((android.widget.GridView) uc.findViewById(R.id.usercenter_grid)).performItemClick(null, 3, 3);
		MyDraftActivity drafts = (MyDraftActivity) Phone.follow(5000);
		final ListView list = (ListView) drafts.findViewById(R.id.md_lv);
		// Three rows, not four: the draft of the other user is filtered out.
		assertTrue(Phone.runUntil(() -> list.getChildCount() == 3, 5000));

		// Rows are found by their type label, which the list derives from the stored type: psy
		// shows as 心理咨询 and ask as 帮问.
		MyFavoriteActivityTest.tap(MyFavoriteActivityTest.row(list, R.id.mdi_type, "心理咨询"));
		Intent psy = shadowOf(drafts).getNextStartedActivity();
		assertEquals(PsyConsultActivity.class.getName(), psy.getComponent().getClassName());
		assertEquals("王医生", psy.getStringExtra("expertName"));
		MyFavoriteActivityTest.tap(MyFavoriteActivityTest.row(list, R.id.mdi_tv_content, "张三，13800000000，路灯坏了"));
		Intent tipOff = shadowOf(drafts).getNextStartedActivity();
		assertEquals(BaoliaoCenter.class.getName(), tipOff.getComponent().getClassName());
		assertEquals("13800000000", tipOff.getStringExtra("phone"));
		assertEquals("路灯坏了", tipOff.getStringExtra("content"));
		MyFavoriteActivityTest.tap(MyFavoriteActivityTest.row(list, R.id.mdi_type, "帮问"));
		Intent ask = shadowOf(drafts).getNextStartedActivity();
		assertEquals(ConsultActivity.class.getName(), ask.getComponent().getClassName());
		// The ask form gets the draft's askType under the type extra, and isFromDraft marks that
		// it was opened from a draft.
		assertEquals("A0601", ask.getStringExtra("type"));
		assertTrue(ask.getBooleanExtra("isFromDraft", false));

		MyFavoriteActivityTest.row(list, R.id.mdi_type, "帮问").findViewById(R.id.delete).performClick();
		assertTrue(Phone.runUntil(() -> list.getChildCount() == 2, 5000));
		// The count is taken from the database itself, so the delete must reach storage and not
		// only the list; the other user's draft is not counted.
		Cursor c = db.rawQuery("SELECT count(*) FROM draft WHERE userid = ?", new String[] { user });
		c.moveToFirst();
		assertEquals(2, c.getInt(0));
		c.close();
	}
}
