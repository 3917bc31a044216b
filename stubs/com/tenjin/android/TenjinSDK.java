/* Stand-in for the Tenjin attribution SDK: one shared instance; connect sends nothing. */
package com.tenjin.android;

import android.content.Context;

public class TenjinSDK {
    private static TenjinSDK sInstance;

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (sInstance == null) {
            sInstance = new TenjinSDK();
        }
        return sInstance;
    }

    public void connect() {
    }
}
