/*
 * The SDK's log, on android.util.Log under the tag "MFSdk". d, i and w print only after
 * init(true) (MF.setLogEnable); e always prints. A caller's tag goes in front of the message.
 */
package com.dorvafen.mfsdk.tools;

import android.util.Log;

public class MLog {

    private static final String TAG = "MFSdk";

    private static boolean enabled = false;

    public static void init(boolean enable) {
        enabled = enable;
    }

    public static void d(String msg) {
        if (enabled) Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(TAG, tag + ": " + msg);
    }

    public static void i(String msg) {
        if (enabled) Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(TAG, tag + ": " + msg);
    }

    public static void w(String msg) {
        if (enabled) Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (enabled) Log.w(TAG, tag + ": " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
