/*
 * Small persistent key-value cache on SharedPreferences. It keeps the account token (mfToken),
 * xtj_token, the FCM token and the server's Init payload (as JSON) across restarts.
 */
package com.dorvafen.mfsdk.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

public class ECache {

    private static final String PREFS_NAME = "ECache";

    private final SharedPreferences mPrefs;

    private ECache(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static ECache get(Context context) {
        return new ECache(context);
    }

    public void put(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    /**
     * Stores the object as its fastjson text.
     */
    public void put(String key, Object value) {
        put(key, JSON.toJSONString(value));
    }

    /**
     * Null when nothing is stored under the key.
     */
    public String getAsString(String key) {
        return mPrefs.getString(key, null);
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }
}
