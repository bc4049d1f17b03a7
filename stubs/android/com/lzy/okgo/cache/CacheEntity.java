// Stand-in for OkGo 3's com.lzy.okgo.cache.CacheEntity; only its "never expires" constant is used.
package com.lzy.okgo.cache;

public class CacheEntity {
    public static final long CACHE_NEVER_EXPIRE = -1;
}
