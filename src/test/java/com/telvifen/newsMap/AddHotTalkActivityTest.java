/*
 * Drives publishing a hot chat end to end: the location rule places the device, `MapPhone` opens
 * the map, and the pop-up's 热聊 leads to `AddHotTalkActivity`. Activities the app starts are only
 * recorded by Robolectric, so each one is built from `MapPhone.next()` by `controller`. Album
 * picks come from the `Gallery` provider, registered under the "media" authority. Each result is
 * read from the backend store's "hotChats" array at the length it had before submitting. In the
 * video test, `UploadService` is run by hand from the intent the app asked to start.
 */
package com.telvifen.newsMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.album.ImgFileListActivity;
import com.telvifen.album.ImgsActivity;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.util.UploadService;

/** Job: publishing a hot chat from the "发现" pop-up: text with an emoji and album photos, or one video. */
@RunWith(RobolectricTestRunner.class)
public class AddHotTalkActivityTest {
	/**
	 * The rule sets the "location" system property before each test and clears it afterwards.
	 */
	@Rule
	public final ExternalResource place = MapPhone.place();

	@Test
	public void chatWithEmojiAndTwoAlbumPhotosIsListed() throws Exception {
		// Three 8×8 PNG files are written under the cache dir's DCIM folder; their paths become
		// `Gallery`'s rows.
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
		Gallery.paths = new String[] { picture(dir, "a.png"), picture(dir, "b.png"), picture(dir, "c.png") };
		// "media" is the `MediaStore` authority, so the app's image queries reach `Gallery`
		// instead of a real picture library.
		Robolectric.buildContentProvider(Gallery.class).create("media");
		ActivityController<Activity> talk = openTalk();
		final Activity a = talk.get();
		MicroPasteDetailActivityTest.clickText(a, "表情");
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.faceView_vp_emoji);
		// The emoji pager is expected to build exactly two pages.
		assertTrue(Phone.runUntil(() -> pager.getChildCount() == 2, 3000));
		// The first face is tapped on whichever page starts with tag "i_f01"; that tag is the text
		// later expected in front of "海边好热闹".
		for (int i = 0; i < 2; i++) {
			GridView faces = (GridView) pager.getChildAt(i);
			if ("i_f01".equals(((Map<?, ?>) faces.getItemAtPosition(0)).get("tag")))
				faces.performItemClick(null, 0, 0);
		}
		((EditText) a.findViewById(R.id.addtalk_edit)).append("海边好热闹");

		// The album: the folder, two of its pictures, then back to the chat.
		a.findViewById(R.id.addtalk_picture).performClick();
		Intent folders = MapPhone.next();
		assertEquals(ImgFileListActivity.class.getName(), folders.getComponent().getClassName());
		// Builds and sets up the folder list from the recorded intent; a tap on folder 0 then
		// records the picker's intent.
		ActivityController<Activity> list = controller(folders);
		ListView folderList = (ListView) list.get().findViewById(R.id.listView1);
		folderList.performItemClick(null, 0, 0);
		ActivityController<Activity> pick = controller(MapPhone.next());
		GridView grid = (GridView) pick.get().findViewById(R.id.gridView1);
		// `getView` with a null `convertView` builds fresh cells for pictures 0 and 2; clicking
		// them must make the button read "已选择(2)张".
		grid.getAdapter().getView(0, null, grid).performClick();
		grid.getAdapter().getView(2, null, grid).performClick();
		assertEquals("已选择(2)张", NewsMapFragmentTest.text(pick.get(), R.id.button3));
		MicroPasteDetailActivityTest.clickText(pick.get(), "已选择(2)张");
		// Pausing and resuming the folder list, and then the chat page, runs their `onResume`.
		// After that the list must be finishing and the photo grid must hold both picks.
		assertTrue(pick.get().isFinishing());
		list.pause().resume();
		assertTrue(list.get().isFinishing());
		talk.pause().resume();
		assertEquals(2, ((GridView) a.findViewById(R.id.hottalk_photoGrid)).getAdapter().getCount());

		// The new chat is read after submitting from this same array object, at index `before`.
		JSONArray chats = Phone.backend().store().getJSONArray("hotChats");
		int before = chats.length();
		a.findViewById(R.id.addtalk_submit).performClick();
		assertTrue(Phone.runUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(a.isFinishing());
		JSONObject sent = chats.getJSONObject(before);
		assertEquals(MapPhone.me(), sent.getString("userId"));
		assertEquals("i_f01海边好热闹", sent.getString("content"));
		// "36.0671" is the first comma-separated field of `MapPhone.LOCATION`.
		assertEquals("36.0671", sent.getString("placeY"));
		assertEquals(2, sent.getJSONArray("image").length());
		assertEquals("", sent.getString("videoId"));
	}

	@Test
	public void chatWithLocalVideoIsSentAfterTheUploadAndNotWhenItFails() throws Exception {
		// A temp file with a few text bytes and an .mp4 name is enough to be picked and uploaded.
		File video = File.createTempFile("seagull", ".mp4");
		try (FileOutputStream out = new FileOutputStream(video)) {
			out.write("not really a film".getBytes("UTF-8"));
		}
		ActivityController<Activity> talk = openTalk();
		final Activity a = talk.get();
		((EditText) a.findViewById(R.id.addtalk_edit)).setText("海鸥");
		a.findViewById(R.id.addtalk_movie).performClick();
		// The movie button opens a dialog; "本地视频" records a picker intent, which is answered with
		// `RESULT_OK` and the file's URI.
		MicroPasteDetailActivityTest.clickText(ShadowDialog.getLatestDialog(), "本地视频");
		shadowOf(a).receiveResult(MapPhone.next(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
		// A video that cannot be read fails the upload; sent again once it is there, it goes through.
		File away = new File(video.getPath() + ".away");
		// With the file renamed away, its path cannot be read during the first submit.
		assertTrue(video.renameTo(away));
		a.findViewById(R.id.addtalk_submit).performClick();
		// `startService` was only recorded, so the test creates `UploadService` from that intent
		// and runs `startCommand` with flags 0 and start id 1.
		Robolectric.buildService(UploadService.class, uploadStarted()).create().startCommand(0, 1);
		assertTrue(Phone.runUntil(() -> "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The file is put back at its path, so the second submit's upload can read it.
		assertTrue(away.renameTo(video));
		a.findViewById(R.id.addtalk_submit).performClick();
		Intent upload = uploadStarted();
		// The second submit's service intent must name the restored file as "filePath".
		assertEquals(video.getPath(), upload.getStringExtra("filePath"));
		JSONArray chats = Phone.backend().store().getJSONArray("hotChats");
		int before = chats.length();
		Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
		assertTrue(Phone.runUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		JSONObject sent = chats.getJSONObject(before);
		assertEquals("海鸥", sent.getString("content"));
		// The upload must have produced a 32-character video id.
		assertEquals(32, sent.getString("videoId").length());
		// the video went up to the video service, which streams it under that id
		String base = Phone.backend().baseUrl();
		// A `Scanner` with the `\A` delimiter (start of input) returns the whole `/api/cdn`
		// response from one `next()`. Its `video_info.ld` path is then placed between "/vod" and
		// "/av-g.m3u8".
		JSONObject info = new JSONObject(new Scanner(new URL(base + "/api/cdn?vid=" + sent.getString("videoId")).openStream(), "UTF-8").useDelimiter("\\A").next());
		assertEquals(200, ((HttpURLConnection) new URL(base + "/vod" + info.getJSONObject("video_info").getString("ld") + "/av-g.m3u8").openConnection()).getResponseCode());
		// A video chat carries an empty image array.
		assertEquals(0, sent.getJSONArray("image").length());
	}

	/** The next start of the upload service the app asked for. */
	private static Intent uploadStarted() {
		// Drains recorded service starts until one targets `UploadService`. Starts it skips are
		// consumed, and if none is left it returns null.
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
				&& !UploadService.class.getName().equals(next.getComponent().getClassName()))
			;
		return next;
	}

	/** Signed in, the "发现" pop-up's 热聊 opens the page. */
	private static ActivityController<Activity> openTalk() throws Exception {
		// Signs in after the splash, because this page is opened signed in.
		Activity root = MapPhone.openMap(true);
		// `popUp` waits until the 热聊 button has its listener before the tap.
		MapPhone.popUp(root, R.id.nmbp_talk).performClick();
		Intent open = MapPhone.next();
		assertEquals(AddHotTalkActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<Activity> talk = controller(open);
		Phone.idle(300);
		return talk;
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> controller(Intent intent) throws Exception {
		// Loads the class named in the intent by reflection; the cast is unchecked and a
		// non-activity name would fail later.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
	}

	/**
	 * `mkdirs` is harmless when the folder already exists; each PNG is written fresh, then its
	 * path is returned.
	 */
	private static String picture(File dir, String name) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	/** The phone's picture library: the images' file paths. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so it must be set before the provider is queried; a null value makes `query`
		 * throw `NullPointerException` in the for-each.
		 */
		static String[] paths;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Projection, selection and sort are ignored: there is always one `DATA` column with
			// one row per path, in array order.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String p : paths)
				c.addRow(new Object[] { p });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports "image/png".
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes change nothing: insert returns null, and delete and update report 0 rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
