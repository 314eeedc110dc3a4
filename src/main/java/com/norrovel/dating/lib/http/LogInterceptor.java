/*
 * An OkHttp interceptor that logs each request's method, URL and body at debug level and passes
 * the request on unchanged. It then logs the status, the elapsed milliseconds and up to 64 KiB of
 * the answer's body.
 */
package com.norrovel.dating.lib.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each request (method, URL, body) and its answer (code, time, body).
 */
public class LogInterceptor implements Interceptor {

    private static final String TAG = "LogInterceptor";

    private static final long MAX_LOGGED_BODY = 64 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String body = "";
        // A body of unknown length reports -1 and so is copied too; only a known length above the
        // limit is skipped.
        if (request.body() != null && request.body().contentLength() <= MAX_LOGGED_BODY) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            body = buffer.readUtf8();
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url() + " " + body);
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long ms = (System.nanoTime() - start) / 1000000;
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + ms + "ms) "
                + response.peekBody(MAX_LOGGED_BODY).string());
        return response;
    }
}
