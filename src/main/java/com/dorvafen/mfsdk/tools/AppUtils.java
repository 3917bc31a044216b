/*
 * The installed app's version name.
 */
package com.dorvafen.mfsdk.tools;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * "" when the package cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            MLog.e("getAppVersionName", e.getMessage());
            return "";
        }
    }
}
