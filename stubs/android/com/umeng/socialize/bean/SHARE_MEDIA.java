// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng share/sign-in): the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA,
    QQ,
    QZONE
}
