/*
 * OkHttp interceptor that prints each request (line, headers, body) and its response (code,
 * headers, body) with android.util.Log.println at the configured priority and tags, when
 * loggable. The response body is read with peekBody, so it stays readable for the caller.
 */
package com.dorvafen.mfsdk.client.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Nothing is buffered unless the level asks for bodies; every field is fixed when build() runs.
 */
public class LoggingInterceptor implements Interceptor {

    private final boolean loggable;
    private final Level level;
    private final int priority;
    private final String requestTag;
    private final String responseTag;

    private LoggingInterceptor(Builder builder) {
        this.loggable = builder.loggable;
        this.level = builder.level;
        this.priority = builder.priority;
        this.requestTag = builder.requestTag;
        this.responseTag = builder.responseTag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Logging off, or level NONE, passes the request through untouched.
        if (!loggable || level == Level.NONE) {
            return chain.proceed(request);
        }

        StringBuilder req = new StringBuilder();
        req.append("--> ").append(request.method()).append(' ').append(request.url());
        // Enum order is NONE, BASIC, HEADERS, BODY, so headers are printed at HEADERS and BODY
        // alike.
        if (level.compareTo(Level.HEADERS) >= 0 && request.headers().size() > 0) {
            req.append('\n').append(request.headers().toString().trim());
        }
        RequestBody requestBody = request.body();
        if (level == Level.BODY && requestBody != null) {
            Buffer buffer = new Buffer();
            // The request body is written into a memory buffer and read as UTF-8 text, only at
            // level BODY.
            requestBody.writeTo(buffer);
            req.append('\n').append(buffer.readUtf8());
        }
        Log.println(priority, requestTag, req.toString());

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Covers only the rest of the chain; 2,500,000 ns becomes 2 ms by integer division.
        long tookMs = (System.nanoTime() - start) / 1000000L;

        StringBuilder res = new StringBuilder();
        res.append("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(tookMs).append("ms)");
        if (level.compareTo(Level.HEADERS) >= 0 && response.headers().size() > 0) {
            res.append('\n').append(response.headers().toString().trim());
        }
        if (level == Level.BODY) {
            // peekBody(Long.MAX_VALUE) copies the whole body into memory, leaving the original
            // unread for the caller.
            res.append('\n').append(response.peekBody(Long.MAX_VALUE).string());
        }
        Log.println(priority, responseTag, res.toString());
        return response;
    }

    /**
     * loggable starts false, so a Builder built without loggable(true) yields an interceptor that
     * logs nothing.
     */
    public static class Builder {
        private boolean loggable;
        private Level level = Level.BASIC;
        private int priority = Log.INFO;
        private String requestTag = "Request";
        private String responseTag = "Response";

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /**
         * The android.util.Log priority, e.g. Log.INFO (4).
         */
        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
