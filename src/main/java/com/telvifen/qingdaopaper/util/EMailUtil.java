/*
 * Builds an ACTION_SEND intent carrying one recipient address, a copy-to string, a subject and
 * body text. It starts that intent from the given context so an installed mail app can take over,
 * and returns 1 once startActivity returns.
 */
package com.telvifen.qingdaopaper.util;

import android.content.Context;
import android.content.Intent;

/**
 * 邮箱帮助类
 * 
 */
public class EMailUtil {

	public static int sendMailByIntent(Context mContext, String reciverEmail,
			String subject, String cc, String body) {
		String[] reciver = new String[] { reciverEmail };
		String[] mySubject = new String[] { subject };
		Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
		myIntent.setType("plain/text");
		myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
		myIntent.putExtra(android.content.Intent.EXTRA_CC, cc);
		myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		myIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		mContext.startActivity(myIntent);
		return 1;
	}

}
