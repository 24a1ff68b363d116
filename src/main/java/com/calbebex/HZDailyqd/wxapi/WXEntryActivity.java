/*
 * Activity that adds nothing of its own and takes all its behaviour from WXCallbackActivity.
 */
package com.calbebex.HZDailyqd.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    
}
