// Stand-in for com.umeng.socialize.UMShareConfig (Umeng share/sign-in settings, a service).
package com.umeng.socialize;

public class UMShareConfig {

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean needAuth) {
        return this;
    }
}
