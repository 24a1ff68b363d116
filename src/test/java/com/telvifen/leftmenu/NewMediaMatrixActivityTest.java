/*
 * Drives the drawer's new-media matrix from the started app. The menu row at position 2 opens a
 * list of nine entries. The first entry opens a page whose web view loads the intent's link and
 * whose catch button saves a PNG the size of that web view, named by the page title, under the SD
 * path's qingdaopaper/catch folder. The second entry's page has no catch button. The menu row at
 * position 3 starts an ACTION_SEND mail whose text ends with the signed-in reader's name, or with
 * 热心网友 once auto-login is off.
 */
package com.telvifen.leftmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.news.NewsDetailActivityTest;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.util.Common;

/** The drawer's new-media matrix (list, page, saving a WeChat page's picture) and mail to the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewMediaMatrixActivityTest {

	@Test
	public void matrixOpensPagesAndSavesWeChatPicture() throws Exception {
		Phone.backend();
		Activity matrix = NewsSearchActivityTest.fromDrawer(2);
		ListView list = (ListView) matrix.findViewById(R.id.listMatrix);
		assertEquals(9, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity page = Phone.follow(5000);
		String title = ((TextView) page.findViewById(R.id.psytt_tv_title)).getText().toString();
		assertTrue(title.contains("微信"));
		// The page must load exactly the link extra it was started with, as read back from the web
		// view's shadow.
		assertEquals(page.getIntent().getStringExtra("link"), shadowOf((WebView) page.findViewById(R.id.webMatrix)).getLastLoadedUrl());
		View web = page.findViewById(R.id.webMatrix);
		page.findViewById(R.id.btn_catch).performClick();
		// The file path is built from the shown title. If the click wrote nothing, decodeFile
		// returns null and the size comparison below throws.
		Bitmap saved = BitmapFactory.decodeFile(Common.getSDPath() + "/qingdaopaper/catch/" + title + ".png");
		// A zero-sized web view would make the size match below meaningless, so its size is
		// checked first.
		assertTrue(web.getWidth() > 0 && web.getHeight() > 0);
		assertEquals(web.getWidth() + "x" + web.getHeight(), saved.getWidth() + "x" + saved.getHeight());
		assertEquals("已经保存到SD卡的qingdaopaper/catch文件夹下", ShadowToast.getTextOfLatestToast());

		// The second entry's page hides the catch button, so saving is offered on the first
		// entry's page but not on this one.
		list.performItemClick(list.getChildAt(1), 1, 1);
		page = Phone.follow(5000);
		assertEquals(View.GONE, page.findViewById(R.id.btn_catch).getVisibility());
	}

	/** 总编在线 opens a mail to the editor signed with the reader's name, or 热心网友 for a guest. */
	@Test
	public void mailToTheEditorCarriesTheReadersName() throws Exception {
		Phone.backend();
		NewsDetailActivityTest.signIn();
		Activity root = Phone.start();
		ListView menu = (ListView) root.findViewById(R.id.leftmenu_list);
		menu.performItemClick(menu.getChildAt(3), 3, 3);
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("editor@paper.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("reader"));

		// With isAuto false, the next start comes up as a guest, so the same menu row then signs
		// the mail 热心网友.
		root.getSharedPreferences("userinfo", 0).edit().putBoolean("isAuto", false).commit();
		root = Phone.start();
		menu = (ListView) root.findViewById(R.id.leftmenu_list);
		menu.performItemClick(menu.getChildAt(3), 3, 3);
		mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("热心网友"));
	}
}
