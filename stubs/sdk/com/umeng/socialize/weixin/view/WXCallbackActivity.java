/* Stand-in for the umeng social SDK's WeChat callback screen (not served by any registry): no WeChat app answers,
 * so there is nothing to hand on and the screen closes at once. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
