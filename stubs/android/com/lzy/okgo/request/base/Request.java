// Stand-in for OkGo 3's com.lzy.okgo.request.base.Request: a request builder that sends itself
// through OkGo's OkHttpClient and reports to a Callback on the Android main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request<T, R>> {
    protected final String url;
    protected final String method;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected final HttpHeaders headers = new HttpHeaders();
    protected Object tag;

    protected Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Entries with a null key or value are skipped. */
    public R params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    this.params.put(e.getKey(), e.getValue());
                }
            }
        }
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        if (headers != null) {
            this.headers.headersMap.putAll(headers.headersMap);
        }
        return (R) this;
    }

    protected HttpUrl httpUrl() {
        return HttpUrl.get(url);
    }

    /** Null for a request without a body. */
    protected abstract RequestBody body();

    public void execute(Callback<?> callback) {
        enqueue(callback);
    }

    private <C> void enqueue(final Callback<C> callback) {
        OkGo okGo = OkGo.getInstance();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(httpUrl()).tag(tag);
        // Common headers first, so a request's own header of the same name wins.
        for (Map.Entry<String, String> e : okGo.getCommonHeaders().headersMap.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        builder.method(method, body());

        final Handler delivery = okGo.getDelivery();
        okGo.getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A call cancelled through cancelTag/cancelAll reports nothing.
                if (!call.isCanceled()) {
                    error(e);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    int code = response.code();
                    if (code == 404 || code >= 500) {
                        error(new IOException("HTTP " + code + " " + response.message()));
                        return;
                    }
                    // Only onSuccess or onError is ever called here, unlike OkGo, which also calls
                    // the callback's onStart before the request and onFinish after it.
                    final C body = callback.convertResponse(response);
                    delivery.post(() -> callback.onSuccess(new Response<>(body, null)));
                } catch (Throwable t) {
                    error(t);
                } finally {
                    response.close();
                }
            }

            private void error(Throwable t) {
                delivery.post(() -> callback.onError(new Response<>(null, t)));
            }
        });
    }
}
