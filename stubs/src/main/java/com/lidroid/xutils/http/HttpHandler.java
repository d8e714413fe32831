/*
 * Stand-in for xUtils 2's HttpHandler: the handle of a running request.
 */
package com.lidroid.xutils.http;

import java.util.concurrent.Future;

public class HttpHandler<T> {
    private final Future<?> future;

    public HttpHandler(Future<?> future) {
        this.future = future;
    }

    public void cancel() {
        future.cancel(true);
    }
}
