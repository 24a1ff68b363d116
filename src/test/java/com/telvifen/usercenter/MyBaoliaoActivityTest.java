/*
 * Checks 我的爆料 by opening it from the user center grid and matching rows and detail screens against
 * tip-offs held in the shared backend store. openDetail is shared by two of the tests: it waits
 * for the list, finds a row by its question text and follows the detail activity the tap starts.
 * The tests cover three cases. A video tip-off must set the player's stream and hide the picture
 * grid. A replied tip-off with two pictures must show its reply, a paged image viewer and a grid.
 * Back pressed while a picture is open must close only that picture.
 */
package com.telvifen.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.util.LJListView;

/** 我的爆料: the reader's tip-offs, and one's detail with its pictures and the reply, or its video. */
@RunWith(RobolectricTestRunner.class)
public class MyBaoliaoActivityTest {

	/**
	 * Scans rows from position 1, past the header, until questionContent matches. The loop has no
	 * upper bound, so the content must already be listed.
	 */
	private static MyBaoliaoDetail openDetail(String content) throws Exception {
		UserCenterActivity uc = (UserCenterActivity) Phone.launch(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
		((android.widget.GridView) uc.findViewById(R.id.usercenter_grid)).performItemClick(null, 6, 6);
		MyBaoliaoActivity tipOffs = (MyBaoliaoActivity) Phone.follow(5000);
		final ListView list = ((LJListView) tipOffs.findViewById(R.id.mybaoliaoList)).getListView();
		// More than 2 entries means at least one tip-off besides the header and footer rows.
		assertTrue(Phone.runUntil(() -> list.getAdapter().getCount() > 2, 10000));
		int p = 1;
		while (!content.equals(((Map<?, ?>) list.getAdapter().getItem(p)).get("questionContent")))
			p++;
		list.performItemClick(null, p, list.getAdapter().getItemId(p));
		return (MyBaoliaoDetail) Phone.follow(5000);
	}

	@Test
	public void videoTipOffPlaysItsStream() throws Exception {
		String user = Reader.signIn().getString("rowid");
		// As the tip-off form keeps one whose video went up to the video service (which knows v1002).
		Reader.keep("tipOffs", new JSONObject().put("rowId", "t-video").put("userId", user).put("userName", "reader").put("userImg", "")
				.put("name", "读者").put("phone", "13800000000").put("content", "路口积水视频").put("created", "2024-06-23 07:30:00")
				.put("mediaType", "1").put("vedio", "v1002").put("pictures", new JSONArray()).put("replyList", new JSONArray()));
		// The row is found by its text, so the tip-off kept above must be in the list's first
		// page.
		MyBaoliaoDetail detail = openDetail("路口积水视频");
		final VideoView video = (VideoView) detail.findViewById(R.id.videoView1);
		final String stream = Phone.backend().baseUrl() + "/vod/1002/av-g.m3u8";
		// The expected stream is built from the backend's base URL; the check waits until the
		// VideoView shadow reports exactly that URI.
		assertTrue(Phone.runUntil(() -> stream.equals(shadowOf(video).getVideoURIString()), 10000));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.myBaoliao_playRelative).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.mybaoliao_detail_imageGrid).getVisibility());
	}

	@Test
	public void tipOffsAndDetailWithPicturesAndReply() throws Exception {
		String user = Reader.signIn().getString("rowid");
		UserCenterActivity uc = (UserCenterActivity) Phone.launch(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
		((android.widget.GridView) uc.findViewById(R.id.usercenter_grid)).performItemClick(null, 6, 6);
		MyBaoliaoActivity tipOffs = (MyBaoliaoActivity) Phone.follow(5000);
		final ListView list = ((LJListView) tipOffs.findViewById(R.id.mybaoliaoList)).getListView();
		// The first page lists at most 10 tip-offs, and the adapter's count includes the header
		// and the footer, hence the minus 2.
		final int mine = Math.min(10, Reader.count("tipOffs", "userId", user));
		assertTrue(Phone.runUntil(() -> list.getAdapter().getCount() - 2 == mine, 10000));
		int p = 1;
		while (!"小区门口路灯坏了一周".equals(((Map<?, ?>) list.getAdapter().getItem(p)).get("questionContent")))
			p++;
		Map<?, ?> replied = (Map<?, ?>) list.getAdapter().getItem(p);
		// The list row's map carries the reply status label and, under replyList, the reply text
		// itself as a plain string.
		assertEquals("已回复", replied.get("replyStatus"));
		assertEquals("已转交市政部门处理", replied.get("replyList"));

		list.performItemClick(null, p, list.getAdapter().getItemId(p));
		final MyBaoliaoDetail detail = (MyBaoliaoDetail) Phone.follow(5000);
		// Non-empty question text is the sign that the detail request has finished filling the
		// screen.
		assertTrue(Phone.runUntil(() -> ((TextView) detail.findViewById(R.id.mybaoliao_detail_questionContent)).getText().length() > 0, 10000));
		assertEquals("小区门口路灯坏了一周", ((TextView) detail.findViewById(R.id.mybaoliao_detail_questionContent)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.mybaoliao_detail_replyLinear).getVisibility());
		assertEquals("已转交市政部门处理", ((TextView) detail.findViewById(R.id.mybaoliao_detail_replyContent)).getText().toString());
		final ViewPager pager = (ViewPager) detail.findViewById(R.id.mybaoliao_detail_imagePager);
		assertTrue(Phone.runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2, 10000));
		// The label reads current position over total, so the first of the 2 pictures shows 1/2.
		assertEquals("1/2", ((TextView) detail.findViewById(R.id.mybaoliao_detail_tv_imagelabel)).getText().toString());
		// the grid lists both photos
		final android.widget.GridView grid = (android.widget.GridView) detail.findViewById(R.id.mybaoliao_detail_imageGrid);
		assertTrue(Phone.runUntil(() -> grid.getAdapter().getCount() == 2, 10000));
	}

	@Test
	public void backClosesTheOpenPictureAndStaysOnTheTipOff() throws Exception {
		Reader.signIn();
		MyBaoliaoDetail detail = openDetail("小区门口路灯坏了一周");
		final android.widget.GridView grid = (android.widget.GridView) detail.findViewById(R.id.mybaoliao_detail_imageGrid);
		assertTrue(Phone.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2, 10000));
		// Tapping the second picture (index 1) opens the overlay holder with the pager moved to
		// that same index.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.picture_adapter_image).performClick();
		View holder = detail.findViewById(R.id.mybaoliao_detail_rl_isHolder);
		assertEquals(View.VISIBLE, holder.getVisibility());
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.mybaoliao_detail_imagePager)).getCurrentItem());
		// A full back press needs both the down and the up event. The overlay must take it: the
		// holder hides and the activity is not finishing.
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, holder.getVisibility());
		assertFalse(detail.isFinishing());
	}
}
