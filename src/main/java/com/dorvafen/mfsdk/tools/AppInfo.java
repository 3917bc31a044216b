/*
 * A manifest meta-data string of the app (see AndroidUtil.getMetaData).
 */
package com.dorvafen.mfsdk.tools;

import android.content.Context;

public class AppInfo {

    public static String getAppInfo(Context context, String key) {
        return AndroidUtil.getMetaData(context, key);
    }
}
