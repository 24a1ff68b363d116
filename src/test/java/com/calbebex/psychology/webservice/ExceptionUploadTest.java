/*
 * Checks crash reporting end to end. The test starts the simulated phone, signs in as READER and
 * lets an uncaught exception end a worker thread. It then searches the backend store's
 * appExceptions for the report whose content starts with that exception's text. The report must
 * carry the stack trace, the signed-in user and the device's ANDROID_ID.
 */
package com.calbebex.psychology.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.provider.Settings;

import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.info.Account;

/** A crash in the running app: the application's handler sends the report (ExceptionUpload), which the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionUploadTest {

	@Test
	public void crashIsReportedToTheServer() throws Exception {
		Phone.start();
		Account.signIn(Account.READER);
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("列表为空");
		});
		worker.start();
		// join returns only after the worker, including the uncaught-exception handling that runs
		// on it, has ended.
		worker.join();
		JSONArray kept = Phone.backend().store().getJSONArray("appExceptions");
		JSONObject report = null;
		// The loop stops at the first match; if none exists, getJSONObject past the end throws and
		// the test fails.
		for (int i = 0; report == null; i++)
			if (kept.getJSONObject(i).getString("exceptionContent").startsWith("java.lang.IllegalStateException: 列表为空"))
				report = kept.getJSONObject(i);
		// The lambda is defined inside this class, so the trace includes a frame of it.
		assertTrue(report.getString("exceptionContent").contains("at " + getClass().getName()));
		assertEquals(Account.READER, report.getString("userId"));
		// the phone's own id
		assertEquals(Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID),
				report.getString("deviceNum"));
		assertTrue(report.getString("deviceNum").length() > 0);
	}
}
