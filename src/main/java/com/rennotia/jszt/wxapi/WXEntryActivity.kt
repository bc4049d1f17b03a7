/*
 * Subclasses the WeChat callback activity unchanged, giving this package its entry point.
 */
package com.rennotia.jszt.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity()
