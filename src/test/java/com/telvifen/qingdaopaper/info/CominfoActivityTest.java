/*
 * Drives CominfoActivity under Robolectric as a newly registered user would. The first test seeds
 * an account into the backend store and the userinfo preferences, then sets gender and signature.
 * It feeds the avatar through the album-pick and crop results, submits, and checks both the stored
 * account and the served image. The second test follows the camera branch and checks that the crop
 * request points at the file the camera wrote. Results are handed back by hand with receiveResult,
 * so each started intent must be taken with getNextStartedActivity in the order the activity
 * starts them.
 */
package com.telvifen.qingdaopaper.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.calbebex.HZDailyqd.R;
import com.telvifen.phone.Phone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

/** Completing the profile after registering: gender, signature and an album picture, cropped and sent as Base64. */
@RunWith(RobolectricTestRunner.class)
public class CominfoActivityTest {

	@Test
	public void profileWithAlbumAvatarIsStoredAndServed() throws Exception {
		Phone.backend();
		// The account goes into the store's accounts array as this same object, so later asserts
		// read the backend's edits straight from user. Gender starts as "1" so that tapping 女 has
		// to change it to "0".
		JSONObject user = new JSONObject().put("rowid", "r-cominfo").put("username", "新人").put("password", "pw")
				.put("loginType", "1").put("openid", "").put("image", "").put("signature", "").put("gender", "1")
				.put("email", "").put("phone", "13911112222").put("privateLetterNum", "0").put("iConcernNum", "0")
				.put("concernMeNum", "0").put("psychologic", "0").put("newsman", "0").put("disabled", "0");
		Phone.backend().store().getJSONArray("accounts").put(user);
		// as RegisterActivity leaves things after a successful registration
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putString("rowId", "r-cominfo")
				.putString("loginUseranme", "新人").putString("userImage", "").commit();
		Activity info = Phone.launch(new Intent(RuntimeEnvironment.getApplication(), CominfoActivity.class).putExtra("userId", "r-cominfo"));

		Account.tap(info, "女");
		((EditText) info.findViewById(R.id.ci_et_sign)).setText("喜欢读报");
		// Clicking the avatar opens a popup window rather than an activity, so its buttons are
		// looked up in the application's latest popup content view.
		info.findViewById(R.id.ci_aciv_icon).performClick();
		Account.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册选择").performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// Returning RESULT_OK with a picked image URI is what moves the activity on to start the
		// crop intent checked next.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// outputX 150 matches the 150 by 150 bitmap handed back below as the crop's data extra,
		// which is the picture that gets uploaded on submit.
		assertEquals(150, crop.getIntExtra("outputX", 0));
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));

		Account.tap(info, "提交");
		// Submitting is asynchronous, so the test waits up to 5000 ms for the activity to finish
		// itself before reading the stored fields.
		Phone.runUntil(info::isFinishing, 5000);
		assertEquals("0", user.getString("gender"));
		assertEquals("喜欢读报", user.getString("signature"));
		String image = user.getString("image");
		// The image URL must sit under the backend's base URL in files/upload and start with the
		// rowid and a dash. The first argument prints the actual URL if the check fails.
		assertTrue(image, image.startsWith(Phone.backend().baseUrl() + "/files/upload/r-cominfo-"));
		assertEquals(image, info.getSharedPreferences("userinfo", 0).getString("userImage", ""));
		assertEquals("0", info.getSharedPreferences("userinfo", 0).getString("gender", ""));
		// A GET returning 200 shows the uploaded file is actually served, not only recorded on the
		// account.
		HttpURLConnection get = (HttpURLConnection) new URL(image).openConnection();
		assertEquals(200, get.getResponseCode());
		get.disconnect();
	}

	/** A photo taken with the camera goes to the crop step as the file the camera wrote. */
	@Test
	public void cameraPhotoIsCroppedFromTheCamerasFile() throws Exception {
		Phone.backend();
		// Only the rowId is seeded here, because this test stops at the crop request and never
		// submits.
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putString("rowId", "r-cominfo").commit();
		Activity info = Phone.launch(new Intent(RuntimeEnvironment.getApplication(), CominfoActivity.class).putExtra("userId", "r-cominfo"));
		info.findViewById(R.id.ci_aciv_icon).performClick();
		Account.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "拍照").performClick();
		Intent camera = shadowOf(info).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera's part: it saves the photo where it was asked to
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop intent's data must name an existing file, which can only be the one just
		// written, since the camera result carried no data.
		assertTrue(new File(crop.getData().getPath()).exists());
	}
}
