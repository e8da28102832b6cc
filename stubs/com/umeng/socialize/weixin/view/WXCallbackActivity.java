package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stands in for Umeng share's WXCallbackActivity, the page WeChat returns to. No WeChat SDK is
 * present, so there is never an answer to hand on: the page closes at once.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes without reading the launching intent, whereas Umeng's activity passes that
        // intent to its WeChat handler first.
        finish();
    }
}
