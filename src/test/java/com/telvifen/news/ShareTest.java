/*
 * Shares an opened article through the share pop-up's grid and reads back what the share service
 * posted. lastShared posts through the service from UMServiceFactory and takes the content from
 * the completion callback.
 */
package com.telvifen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.calbebex.HZDailyqd.R;
import com.telvifen.phone.Phone;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

/** Sharing an article from the share pop-up: QQ through the share service, Sina through the edit page. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/** The content the share service last sent. */
	static BaseShareContent lastShared() throws Exception {
		// One-slot array so the anonymous listener can hand the content back to this method.
		final BaseShareContent[] shared = new BaseShareContent[1];
		UMServiceFactory.getUMSocialService("com.umeng.share").postShare(RuntimeEnvironment.getApplication(), SHARE_MEDIA.QQ,
				new SocializeListeners.SnsPostListener() {
					public void onStart() {
					}

					public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
						shared[0] = entity.content;
					}
				});
		// The wait's result is ignored, so null is returned when onComplete has not run in time.
		Phone.runUntil(() -> shared[0] != null, 2000);
		return shared[0];
	}

	@Test
	public void articleSharesToQqAndSina() throws Exception {
		Phone.backend();
		Activity a = NewsDetailActivityTest.open("1001");
		a.findViewById(R.id.newdetail_share).performClick();
		PopupWindow po = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(po.isShowing());
		GridView grid = (GridView) po.getContentView().findViewById(R.id.shareGrid);
		// The grid holds five targets; entry 1 posts directly and shows the wait toast, and its
		// content must carry the article title and a target URL ending in the article's id.
		assertEquals(5, grid.getAdapter().getCount());
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.sharegrid_image).performClick();
		assertTrue(Phone.runUntil(() -> "请稍候...".equals(ShadowToast.getTextOfLatestToast()), 2000));
		BaseShareContent qq = lastShared();
		assertEquals("市政府常务会议部署夏季防汛工作", qq.title);
		assertTrue(qq.targetUrl.endsWith("articleid=1001"));

		// Entry 0 starts ShareActivity instead, whose edit box is prefilled with the title; the
		// submitted text must begin with the edited words followed by an http address.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.sharegrid_image).performClick();
		Intent sina = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), sina.getComponent().getClassName());
		Activity edit = Phone.launch(sina);
		EditText text = (EditText) edit.findViewById(R.id.edit);
		assertTrue(text.getText().toString().contains("市政府常务会议部署夏季防汛工作"));
		text.setText("防汛要早做准备");
		edit.findViewById(R.id.btnSubmit).performClick();
		assertTrue(Phone.runUntil(() -> edit.isFinishing(), 2000));
		assertTrue(lastShared().text.startsWith("防汛要早做准备http://"));
	}
}
