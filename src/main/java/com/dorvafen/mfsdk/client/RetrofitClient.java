/*
 * Builds and caches the Retrofit and OkHttp setup that the SDK's API calls go through. setBaseUrl
 * picks the server set. getInstance() reuses the cached client until its Retrofit base URL no
 * longer matches baseUrl, then builds a new one. getInstance(url) always builds a client for the
 * given host. mContext must be set before the first client is built, because the constructor reads
 * its cache directory.
 */
package com.dorvafen.mfsdk.client;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorvafen.mfsdk.client.converter.FastJsonConverterFactory;
import com.dorvafen.mfsdk.client.interceptor.TokenInterceptor;
import com.dorvafen.mfsdk.client.logging.Level;
import com.dorvafen.mfsdk.client.logging.LoggingInterceptor;
import com.dorvafen.mfsdk.enums.MFHostType;
import com.dorvafen.mfsdk.tools.MLog;

import retrofit2.Retrofit;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class RetrofitClient {
    public static Context mContext;
    public static String baseUrl = "https://single.service.example";

    public static String xtj_base = "https://single.xtj.service.example";

    /**
     * Read when a client is built: request and response bodies are logged only for the debug host.
     */
    public static MFHostType mType = MFHostType.pro_hk; // default: 香港生产

    private static final int DEFAULT_TIMEOUT = 20;
    /**
     * 10 MiB, i.e. 10485760 bytes, for the on-disk HTTP response cache.
     */
    private static final int CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Static and replaced by every constructor, so create() on any instance uses the most recently
     * built client, whichever getInstance overload built it.
     */
    private static Retrofit retrofit = null;
    private static OkHttpClient okHttpClient = null;
    private File httpCacheDirectory;
    private Cache cache = null;
    private TokenInterceptor tokenInterceptor;

    public static RetrofitClient getInstance() {
        // Retrofit stores the base URL with a trailing slash, hence the added slash. After
        // setBaseUrl(pro_us_eu), a client still built on the previous host no longer matches, so a
        // new one is built on the new baseUrl and stored as the shared instance. On the first call
        // retrofit is null, and loading SingletonHolder builds the first client.
        if (retrofit == null || retrofit.baseUrl().url().toString().equals(baseUrl + "/")) {
            return SingletonHolder.instance;
        } else {
            return (SingletonHolder.instance = new RetrofitClient());
        }
    }

    private static class SingletonHolder {
        private static RetrofitClient instance = new RetrofitClient();
    }

    /**
     * Only changes the URLs; the next getInstance() call notices the change and rebuilds. The
     * debug and default cases leave xtj_base as it was.
     */
    public static void setBaseUrl(MFHostType type) {
        mType = type;
        switch (type) {
            case pro_hk:
                baseUrl = "https://single.service.example";
                xtj_base = "https://single.xtj.service.example/";
                break;
            case pro_us_eu:
                baseUrl = "https://us.single.service.example";
                xtj_base = "https://us.xtj.service.example/";
                break;
            case debug:
                baseUrl = "https://sdkdev.studio.example";
                break;

            default:
                baseUrl = "https://single.service.example";
                break;
        }
    }

    public <T> T create(Class<T> service) {
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        return retrofit.create(service);
    }

    public TokenInterceptor getTokenInterceptor() {
        return tokenInterceptor;
    }

    private RetrofitClient() {
        this(baseUrl, null, null);
    }

    private RetrofitClient(String url) {
        this(url, null, null);
    }

    private RetrofitClient(String url, Map<String, String> headers, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            url = baseUrl;
        }

        // cache
        if (httpCacheDirectory == null) {
            httpCacheDirectory = new File(mContext.getCacheDir(), "http_cache");
        }
        try {
            if (cache == null) {
                cache = new Cache(httpCacheDirectory, CACHE_SIZE);
            }
        } catch (Exception e) {
            // If creation fails, cache stays null and the client is built without an HTTP cache.
            MLog.e("Could not create http cache", e);
        }

        // token
        tokenInterceptor = new TokenInterceptor();
        if (headers != null) {
            tokenInterceptor.getHeaders().putAll(headers);
        }
        if (params != null) {
            tokenInterceptor.getUrlParams().putAll(params);
        }

        // log: bodies carry passwords and tokens, so only the debug server's are printed
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor.Builder()
                .loggable(mType == MFHostType.debug)
                .setLevel(Level.BODY)
                .log(Log.INFO)
                .request("Request")
                .response("Response")
                .build();

        // okhttp
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Interceptors run in the order added, so the logger sees the request after
        // TokenInterceptor has handled it. The pool keeps up to 8 idle connections, each for at
        // most 15 seconds.
        builder.cache(cache)
                .addInterceptor(tokenInterceptor)
                .addInterceptor(loggingInterceptor)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(8, 15, TimeUnit.SECONDS));
        okHttpClient = builder.build();

        // retrofit
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(FastJsonConverterFactory.create())
                .baseUrl(url)
                .build();
    }

    /**
     * Builds a new client for url on every call and makes it the shared Retrofit; an empty url
     * falls back to baseUrl.
     */
    public static RetrofitClient getInstance(String url) {
        return new RetrofitClient(url);
    }

    public static RetrofitClient getInstance(String url, Map<String, String> params) {
        return new RetrofitClient(url, null, params);
    }
}
