/*
 * An empty subclass; all callback handling is inherited from WXCallbackActivity.
 */
package com.quatelio.suona.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
