// Stand-in for com.umeng.socialize.weixin.view.WXCallbackActivity (the screen WeChat calls back into,
// Umeng share/sign-in, a service). WeChat never calls back here, so it closes at once.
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
