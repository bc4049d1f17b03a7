// Stand-in for com.umeng.socialize.PlatformConfig (Umeng share/sign-in, a service): the platform keys
// are accepted and not used.
package com.umeng.socialize;

public final class PlatformConfig {

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setWXFileProvider(String authority) {
    }

    public static void setSinaFileProvider(String authority) {
    }
}
