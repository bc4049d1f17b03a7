// Stand-in for OkGo 3's com.lzy.okgo.callback.StringCallback: the body as a String.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

public abstract class StringCallback implements Callback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body().string();
    }

    /** Logs the failure; subclasses call it through super. */
    @Override
    public void onError(Response<String> response) {
        if (response != null && response.getException() != null) {
            Log.w("OkGo", "request failed", response.getException());
        }
    }
}
