/*
 * OkHttp interceptor that adds its headers and URL query parameters to every request. Both maps
 * start empty; RetrofitClient fills them.
 */
package com.dorvafen.mfsdk.client.interceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The maps are returned live, so entries added through the getters apply to every later request.
 */
public class TokenInterceptor implements Interceptor {

    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, String> urlParams = new HashMap<>();

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // addQueryParameter appends, so a parameter that the request already has under the same
        // name stays and is sent twice.
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request.Builder builder = request.newBuilder().url(urlBuilder.build());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // header() replaces any existing header of that name instead of adding a second one.
            builder.header(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }
}
