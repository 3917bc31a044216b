/* Stand-in for the MBridge ad SDK's logger: writes to the Android log. */
package com.mbridge.msdk.foundation.tools;

import android.util.Log;

public class LogTool {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
