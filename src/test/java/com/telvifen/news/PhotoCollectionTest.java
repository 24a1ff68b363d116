/*
 * Drives the photo-set screen opened from row 1007 on the news tab. The counter and caption follow
 * the ViewPager's page. The download button writes the current picture under the SD path's
 * qingdaoPaper/collection folder. One comment submit stores exactly one comment. Collect and
 * uncollect add and remove a collection of type 64 that carries the topic id. Paging past the
 * pictures shows recommendations that start another photo set. The second test checks that a guest
 * who collects gets a LoginDialog with the box left unchecked, and that an unknown topic ends in
 * the load-failure toast.
 */
package com.telvifen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.backend.Backend;
import com.telvifen.helpcenter.LoginDialog;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.util.Common;

/** Photo collection: pages, saving a picture, one comment per submit, collecting, the recommendations. */
@RunWith(RobolectricTestRunner.class)
public class PhotoCollectionTest {

	/** Waits until the photo set has loaded (or failed). */
	static Activity loaded(Activity a) throws Exception {
		final TextView number = (TextView) a.findViewById(R.id.photocollect_number);
		// The wait ends either when the counter gets text (loaded) or when the failure toast
		// shows. runUntil's result is not asserted, so callers check which of the two happened.
		Phone.runUntil(() -> number.getText().length() > 0 || "获取图集失败,请检查网络连接".equals(ShadowToast.getTextOfLatestToast()), 10000);
		return a;
	}

	@Test
	public void pagesSaveCommentCollectAndRecommend() throws Exception {
		final Backend b = Phone.backend();
		NewsDetailActivityTest.signIn();
		// The location is given to the app as a system property before opening, and is cleared
		// after the last check.
		System.setProperty("location", "36.07,120.38,山东省青岛市市南区");
		final Activity a = loaded(NewsTab.open("1007"));
		assertEquals("1/3", ((TextView) a.findViewById(R.id.photocollect_number)).getText().toString());
		assertEquals("毕业季", ((TextView) a.findViewById(R.id.photocollect_topictitle)).getText().toString());
		ViewPager pager = (ViewPager) a.findViewById(R.id.photocollection_viewPager);
		// Page index 1 is the second picture, so the caption and the counter 2/3 are read without
		// a wait.
		pager.setCurrentItem(1);
		assertEquals("招聘会上的毕业生", ((TextView) a.findViewById(R.id.photocollect_content)).getText().toString());
		assertEquals("2/3", ((TextView) a.findViewById(R.id.photocollect_number)).getText().toString());

		a.findViewById(R.id.btnDownload).performClick();
		assertTrue(Phone.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已经下载到"), 5000));
		// listFiles returns null if the folder is missing, and the length check would then throw.
		File[] saved = new File(Common.getSDPath() + "/qingdaoPaper/collection").listFiles();
		assertEquals(1, saved.length);
		// The saved file's size matches the stub p2.png, so the picture of the shown page was
		// saved and no other.
		assertEquals(new File("stubs/server/files/p2.png").length(), saved[0].length());

		int comments = b.store().getJSONArray("comments").length();
		a.findViewById(R.id.photocollect_comment).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.cd_et_content)).setText("拍得真好");
		d.findViewById(R.id.cd_ibtn_submit).performClick();
		assertTrue(Phone.runUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// For 500 ms no second new comment may appear, which catches a single submit that stores
		// the comment twice.
		assertFalse(Phone.runUntil(() -> b.store().getJSONArray("comments").length() > comments + 1, 500));
		JSONArray all = b.store().getJSONArray("comments");
		assertEquals(comments + 1, all.length());
		assertEquals("1007", all.getJSONObject(comments).getString("objId"));
		assertEquals("reader", all.getJSONObject(comments).getString("cloginname"));

		final int collections = NewsDetailActivityTest.collections(b).length();
		((CheckBox) a.findViewById(R.id.photocollect_collect)).setChecked(true);
		assertTrue(Phone.runUntil(() -> NewsDetailActivityTest.collections(b).length() == collections + 1, 5000));
		// The collection's type is the photo set's attr 64, and the entry keeps the topic id t1.
		assertEquals("64", NewsDetailActivityTest.last(NewsDetailActivityTest.collections(b)).getString("type"));
		assertEquals("t1", NewsDetailActivityTest.last(NewsDetailActivityTest.collections(b)).getString("topicId"));
		((CheckBox) a.findViewById(R.id.photocollect_collect)).setChecked(false);
		assertTrue(Phone.runUntil(() -> NewsDetailActivityTest.collections(b).length() == collections, 5000));

		// Index 3 lies past the three pictures, on the recommendations page.
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, a.findViewById(R.id.photocollect_tuijianTitle).getVisibility());
		// The recommendation view is found through the pager, since it sits inside a pager page.
		View first = pager.findViewById(R.id.photo_suggest_firstImage);
		first.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoCollection.class.getName(), next.getComponent().getClassName());
		assertEquals("t2", next.getStringExtra("topicId"));
		// The started intent is launched by hand, and the recommended set t2 holds one picture.
		Activity other = loaded(Phone.launch(next));
		assertEquals("1/1", ((TextView) other.findViewById(R.id.photocollect_number)).getText().toString());
		System.clearProperty("location");
	}

	/** Collecting needs a signed-in reader; an unknown photo set is reported. */
	@Test
	public void collectAsksToSignInAndUnknownSetFails() throws Exception {
		Phone.backend();
		Activity a = loaded(NewsTab.open("1007"));
		((CheckBox) a.findViewById(R.id.photocollect_collect)).setChecked(true);
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
		assertTrue(!((CheckBox) a.findViewById(R.id.photocollect_collect)).isChecked());
		// The backend does not know this id and topic, so loading ends in the failure toast that
		// loaded also waits for.
		loaded(Phone.launch(new Intent(RuntimeEnvironment.getApplication(), PhotoCollection.class)
				.putExtra("articleid", "9999").putExtra("topicId", "nope").putExtra("attr", "64")));
		assertEquals("获取图集失败,请检查网络连接", ShadowToast.getTextOfLatestToast());
		// let the started app's list and picture loads finish before the next test
		Phone.runUntil(() -> false, 1000);
	}
}
