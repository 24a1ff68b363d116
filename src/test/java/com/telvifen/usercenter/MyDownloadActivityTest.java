/*
 * Checks offline download from 我的下载 with Wi-Fi turned off. openDialog taps the download button,
 * requires the latest dialog to be an OfflineDownloadDialog, and waits until its start button is
 * enabled. At the start nothing is saved, so the empty image shows. The dialog must count every
 * article in the store; starting asks for confirmation because of the Wi-Fi-only setting, and
 * confirming downloads all of them. The list then holds one row per article, a tapped row opens
 * the news detail in offline mode, and a second dialog reports that nothing is left to download.
 */
package com.telvifen.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.news.NewsDetailActivity;
import com.telvifen.phone.Phone;
import com.telvifen.setting.OfflineDownloadDialog;

/** 我的下载: the offline download fetches the newer articles (asking first off Wi-Fi), lists them, opens one offline. */
@RunWith(RobolectricTestRunner.class)
public class MyDownloadActivityTest {

	private static Dialog openDialog(MyDownloadActivity downloads) throws Exception {
		downloads.findViewById(R.id.od_btn_download).performClick();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof OfflineDownloadDialog);
		// The start button is enabled only after the dialog has loaded the count of articles to
		// fetch.
		assertTrue(Phone.runUntil(() -> dialog.findViewById(R.id.od_dialog_btn_later).isEnabled(), 10000));
		return dialog;
	}

	@Test
	public void downloadsNewerArticlesOnlyAndOpensThemOffline() throws Exception {
		Phone.backend();
		((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		UserCenterActivity uc = (UserCenterActivity) Phone.launch(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
		((android.widget.GridView) uc.findViewById(R.id.usercenter_grid)).performItemClick(null, 8, 8);
		MyDownloadActivity downloads = (MyDownloadActivity) Phone.follow(5000);
		assertEquals(View.VISIBLE, downloads.findViewById(R.id.od_iv_none).getVisibility());

		final Dialog dialog = openDialog(downloads);
		int total = Phone.backend().store().getJSONArray("articles").length();
		// No article has been downloaded yet, so all of the store's articles count as new.
		assertEquals(total + "", ((TextView) dialog.findViewById(R.id.od_dialog_dlCount)).getText().toString());
		final Button start = (Button) dialog.findViewById(R.id.od_dialog_btn_later);
		start.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前设置为仅在WiFi环境下下载，仍然要下载吗？", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Downloading every article may take long, hence the 30 second wait; the progress then
		// reads total over total, for example 5/5.
		assertTrue(Phone.runUntil(() -> "下载完成".equals(start.getText().toString()), 30000));
		assertEquals(total + "/" + total, ((TextView) dialog.findViewById(R.id.od_dialog_tv_progress)).getText().toString());
		start.performClick();

		final ListView list = (ListView) downloads.findViewById(R.id.od_lv);
		// The list is a cursor over the saved articles, one row each and without header rows, so
		// position 0 is the first article.
		assertEquals(total, list.getAdapter().getCount());
		assertEquals(View.GONE, downloads.findViewById(R.id.od_iv_none).getVisibility());
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		Intent read = shadowOf(downloads).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), read.getComponent().getClassName());
		// The offline flag tells the detail screen to read the saved copy instead of the backend.
		assertTrue(read.getBooleanExtra("offline", false));
		Cursor first = (Cursor) list.getAdapter().getItem(0);
		assertEquals(first.getString(first.getColumnIndex("articleid")), read.getStringExtra("articleid"));
		// The article's detail was saved with it, and the offline page shows it.
		assertTrue(first.getString(first.getColumnIndex("content")).length() > 0);
		String title = first.getString(first.getColumnIndex("title"));
		Activity article = Phone.launch(read);
		// An article with an empty title shows its subtitle as the heading, so the expected text
		// falls back the same way.
		assertEquals(title.isEmpty() ? first.getString(first.getColumnIndex("subtitle")) : title,
				((TextView) article.findViewById(R.id.newdetail_title)).getText().toString());

		// Everything up to the newest article is here now: nothing is left to download.
		Dialog again = openDialog(downloads);
		assertEquals("没有离线新闻", ((TextView) again.findViewById(R.id.od_tv_headstatus)).getText().toString());
	}
}
