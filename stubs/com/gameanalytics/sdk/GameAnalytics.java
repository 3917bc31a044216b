/* Stand-in for the GameAnalytics SDK: sends nothing. */
package com.gameanalytics.sdk;

import android.app.Activity;

public class GameAnalytics {
    public static void setEnabledInfoLog(boolean enabled) {
    }

    public static void setEnabledVerboseLog(boolean enabled) {
    }

    public static void initialize(Activity activity, String gameKey, String gameSecret) {
    }
}
