// Stand-in for OkGo 3's com.lzy.okgo.cache.CacheMode; the app only turns caching off.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
