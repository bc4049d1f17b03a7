// Stand-in for com.umeng.socialize.UMShareAPI (Umeng share/sign-in, a service): WeChat, Weibo and the
// other platforms are reported not installed, and signing in through one fails. Only a test may mark a
// platform installed (setInstalledForTest); signing in through it then succeeds with the test's uid.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, String> installedForTest = new EnumMap<>(SHARE_MEDIA.class);

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * For tests only: marks the platform installed, signing in with the given uid; a null uid marks it
     * not installed again.
     */
    public static void setInstalledForTest(SHARE_MEDIA platform, String uid) {
        if (uid == null) {
            installedForTest.remove(platform);
        } else {
            installedForTest.put(platform, uid);
        }
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return installedForTest.containsKey(platform);
    }

    public void setShareConfig(UMShareConfig config) {
    }

    /** Reports the uid at once for a platform a test installed; otherwise reports an error. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String uid = installedForTest.get(platform);
        if (uid == null) {
            listener.onError(platform, 0, new IllegalStateException(platform + " is not installed"));
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        listener.onStart(platform);
        listener.onComplete(platform, 0, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
