// Stand-in for OkGo 3's com.lzy.okgo.model.Response: the converted body of a success, or the
// exception of a failure, handed to a Callback.
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
