/*
 * Publishes a micro post from the map's pop-up menu and checks what reaches the store. The first
 * submit is refused because the title is empty. Pictures are then added by answering the screen's
 * started intents through shadowOf(post).receiveResult: one gallery result carrying a file URI,
 * then camera results carrying a bitmap in "data". A capture past the limit is refused with a
 * toast. The final submit must finish the activity and append a post with the expected user,
 * title, review flag, longitude and nine images.
 */
package com.telvifen.newsMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.calbebex.HZDailyqd.R;
import com.telvifen.phone.Phone;

/** Job: publishing a micro post from the "发现" pop-up, with pictures from the camera and the gallery. */
@RunWith(RobolectricTestRunner.class)
public class NewPostActivityTest {
	/**
	 * The place resource is applied around the test, as in the other map tests.
	 */
	@Rule
	public final ExternalResource place = MapPhone.place();

	@Test
	public void postWithTitleTextAndUpToNinePicturesIsSentForReview() throws Exception {
		Activity root = MapPhone.openMap(true);
		String me = MapPhone.me();
		MapPhone.popUp(root, R.id.nmbp_post).performClick();
		Intent open = MapPhone.next();
		// The pop-up entry must start NewPostActivity, and the test launches exactly that intent.
		assertEquals(NewPostActivity.class.getName(), open.getComponent().getClassName());
		Activity post = Phone.launch(open);

		// Submitting with an empty title stops at the first check and only shows the title toast.
		post.findViewById(R.id.nmnpa_ibtn_submit).performClick();
		assertEquals("请填写微贴标题", ShadowToast.getTextOfLatestToast());

		// One picture from the gallery, eight from the camera; a tenth is refused.
		post.findViewById(R.id.nmnpa_btn_photo).performClick();
		// The gallery answer needs a real file, so a 2×2 bitmap is written to a temporary PNG that
		// the data URI points at.
		File picked = File.createTempFile("gallery", ".png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(new int[] { Color.RED, Color.BLUE, Color.GREEN, Color.WHITE }, 2, 2, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// MapPhone.next() returns the intent the photo button started; answering that intent with
		// RESULT_OK delivers the picked file.
		shadowOf(post).receiveResult(MapPhone.next(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// One gallery picture plus nine captures makes ten attempts. The ninth capture reaches the
		// limit, and the tenth attempt (the last capture) is refused with the toast checked below.
		for (int i = 0; i < 9; i++) {
			post.findViewById(R.id.nmnpa_btn_camera).performClick();
			Intent camera = MapPhone.next();
			// The camera is started through the standard image-capture action, and its result
			// carries the picture as a bitmap in the "data" extra.
			assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
			shadowOf(post).receiveResult(camera, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)));
		}
		assertEquals("每次最多上传9张图片", ShadowToast.getTextOfLatestToast());
		// The grid adapter reports 10 cells while the sent post has 9 images, so the grid holds
		// one cell besides the pictures.
		assertEquals(10, ((android.widget.GridView) post.findViewById(R.id.nmnpa_gv_image)).getAdapter().getCount());

		((EditText) post.findViewById(R.id.nmnpa_et_title)).setText("栈桥看海鸥");
		((EditText) post.findViewById(R.id.nmnpa_et_content)).setText("海鸥又回来了。");
		// This array is the store's live array, so the post the screen sends appears in it at the
		// old length.
		JSONArray posts = Phone.backend().store().getJSONArray("microPastes");
		int before = posts.length();
		post.findViewById(R.id.nmnpa_ibtn_submit).performClick();
		// Uploading nine pictures can take longer than the other steps, so the test waits up to 10
		// s for the success toast.
		assertTrue(Phone.runUntil(() -> "微贴提交成功，正在审核".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(post.isFinishing());
		JSONObject sent = posts.getJSONObject(before);
		assertEquals(me, sent.getString("userId"));
		assertEquals("栈桥看海鸥", sent.getString("title"));
		// The stored flag "0" goes with the toast's message that the post is waiting for review.
		assertEquals("0", sent.getString("checked"));
		// The post's longitude equals the x the map tests use for the phone's own position.
		assertEquals("120.3826", sent.getString("placeX"));
		assertEquals(9, sent.getJSONArray("image").length());
	}
}
