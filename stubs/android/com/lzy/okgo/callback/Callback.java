// Stand-in for OkGo 3's com.lzy.okgo.callback.Callback: converts a response on the network thread,
// then gets onSuccess or onError on the Android main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
