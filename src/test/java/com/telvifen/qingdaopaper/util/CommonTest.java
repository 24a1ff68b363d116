/*
 * Checks three helpers in Common directly: the login check on a user id, the phone-number and
 * e-mail format checks, and the text that describes a time relative to now.
 */
package com.telvifen.qingdaopaper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that login checks, registration and the relative times of lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {

	@Test
	public void loginStateNeedsAUserId() {
		// Both empty and null count as logged out, while a non-empty id counts as logged in.
		assertFalse(Common.getLoginState(""));
		assertFalse(Common.getLoginState(null));
		assertTrue(Common.getLoginState("5b1f0c2e"));
	}

	@Test
	public void phoneNumbersAndEmailsAreChecked() {
		// Eleven digits starting with 1 pass; one digit short, or a leading 2, fails.
		assertTrue(Common.isPhoneNumber("13800000000"));
		assertFalse(Common.isPhoneNumber("1380000000"));
		assertFalse(Common.isPhoneNumber("23800000000"));
		assertTrue(Common.isEmail("reader@example.com"));
		assertFalse(Common.isEmail("reader@example"));
		assertFalse(Common.isEmail("reader.example.com"));
	}

	@Test
	public void timesAreDescribedFromNow() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		assertEquals("刚刚", Common.getTimeDescriptionFromNow(f.format(new Date(now))));
		// The formatted time drops milliseconds, so the extra second keeps the age at or above the
		// full five minutes or three hours even if the run is slow.
		assertEquals("5分钟前", Common.getTimeDescriptionFromNow(f.format(new Date(now - 5 * 60000 - 1000))));
		assertEquals("3小时前", Common.getTimeDescriptionFromNow(f.format(new Date(now - 3 * 3600000 - 1000))));
		// Text that does not parse as a date comes back unchanged.
		assertEquals("不是日期", Common.getTimeDescriptionFromNow("不是日期"));
	}
}
