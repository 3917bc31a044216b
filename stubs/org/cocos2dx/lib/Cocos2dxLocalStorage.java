/*
 * Stand-in for the Cocos2d-x engine's local storage: keys and values kept in the activity's
 * SharedPreferences, so they last across restarts. getItem returns null for an absent key.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxLocalStorage {
    private static SharedPreferences sPrefs;

    static void init(Context context) {
        sPrefs = context.getSharedPreferences("Cocos2dxLocalStorage", Context.MODE_PRIVATE);
    }

    public static String getItem(String key) {
        return sPrefs.getString(key, null);
    }

    public static void setItem(String key, String value) {
        sPrefs.edit().putString(key, value).apply();
    }
}
