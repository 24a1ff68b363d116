package com.telvifen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.backend.Backend;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.util.Common;

/** Article detail: body, hot comments, related news, like, collect, comment, font size, survey votes. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

	/** The reader account signed in the way LoginActivity leaves it. */
	static void signIn() {
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putString("rowId", "5b1f0c2e-7a41-4d3c-9e2a-0c6d1f2b8a01").putString("loginUseranme", "reader")
				.putString("loginType", "1").putString("customerOpenid", "").commit();
	}

	static Activity open(String articleId, String attr) throws Exception {
		Activity a = Phone.launch(new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
				.putExtra("articleid", articleId).putExtra("attr", attr));
		final View loading = a.findViewById(R.id.loadingView);
		assertTrue(Phone.runUntil(() -> loading.getVisibility() == View.GONE, 10000));
		return a;
	}

	static JSONObject last(JSONArray list) throws Exception {
		return list.getJSONObject(list.length() - 1);
	}

	@Test
	public void readLikeCollectAndComment() throws Exception {
		final Backend b = Phone.backend();
		signIn();
		RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit().putString("fontSize", "larger").commit();
		final Activity a = open("1001", "1");
		assertEquals("市政府常务会议部署夏季防汛工作 确保城市安全度汛", ((TextView) a.findViewById(R.id.newdetail_title)).getText().toString());
		assertEquals("已有5人点赞", ((TextView) a.findViewById(R.id.newdetail_zanNumber)).getText().toString());
		assertEquals(18, ((WebView) a.findViewById(R.id.newdetail_content)).getSettings().getDefaultFontSize());
		assertEquals(2, ((ListView) a.findViewById(R.id.newdetail_commonlist)).getAdapter().getCount());
		assertEquals(4, ((ListView) a.findViewById(R.id.newdetail_aboutNews)).getAdapter().getCount());
		// the hot comments' avatars are cached per commenting user
		assertTrue(Phone.runUntil(() -> new File(Common.getSDPath() + "/usericon5b1f0c2e-7a41-4d3c-9e2a-0c6d1f2b8a01.png").exists(), 5000));

		a.findViewById(R.id.newdetail_zanBtn).performClick();
		assertTrue(Phone.runUntil(() -> "已有6人点赞".equals(((TextView) a.findViewById(R.id.newdetail_zanNumber)).getText().toString()), 5000));
		assertEquals(6, b.store().getJSONObject("praises").getInt("1001"));

		((CheckBox) a.findViewById(R.id.bottom_collect)).setChecked(true);
		assertTrue(Phone.runUntil(() -> b.store().getJSONArray("collections").length() > 0
				&& "1001".equals(last(b.store().getJSONArray("collections")).getString("mediaId")), 5000));
		assertEquals("市政府常务会议部署夏季防汛工作", last(b.store().getJSONArray("collections")).getString("title"));
		((CheckBox) a.findViewById(R.id.bottom_collect)).setChecked(false);
		assertTrue(Phone.runUntil(() -> b.store().getJSONArray("collections").length() == 0, 5000));

		a.findViewById(R.id.newdetail_noComment).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.cd_et_content)).setText("排水要跟上");
		d.findViewById(R.id.cd_ibtn_submit).performClick();
		assertTrue(Phone.runUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		JSONObject c = last(b.store().getJSONArray("comments"));
		assertEquals("排水要跟上", c.getString("ccontent"));
		assertEquals("1001", c.getString("objId"));
		assertEquals("reader", c.getString("cloginname"));

		a.findViewById(R.id.bottom_commentlist).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("com.telvifen.comment.CommentListActivity", next.getComponent().getClassName());
		assertEquals("1001", next.getStringExtra("rowId"));
	}
}
