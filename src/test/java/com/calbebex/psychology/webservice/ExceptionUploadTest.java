package com.calbebex.psychology.webservice;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.util.Common;

/** ExceptionUpload, a public call nothing in the app makes yet: the report reaches the server, which keeps it. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionUploadTest {

	@Test
	public void reportIsKeptByTheServer() throws Exception {
		Phone.backend();
		ExceptionUpload upload = new ExceptionUpload(RuntimeEnvironment.getApplication());
		upload.setException("java.lang.IllegalStateException: 列表为空");
		upload.setuId("5b1f0c2e-7a41-4d3c-9e2a-0c6d1f2b8a01");
		upload.setPhoneId(Common.getDeviceId(RuntimeEnvironment.getApplication()));
		assertEquals(1, upload.doConnect(null));
		JSONArray kept = Phone.backend().store().getJSONArray("appExceptions");
		JSONObject last = kept.getJSONObject(kept.length() - 1);
		assertEquals("java.lang.IllegalStateException: 列表为空", last.getString("exceptionContent"));
		assertEquals("5b1f0c2e-7a41-4d3c-9e2a-0c6d1f2b8a01", last.getString("userId"));
	}
}
