/*
 * Reads Google's advertising ID (play-services-ads-identifier) on a background thread into
 * MFAppInfo.advId. onComplete is called afterwards in every case, also when the ID cannot be had.
 */
package com.dorvafen.mfsdk.tools;

import android.content.Context;

import com.dorvafen.mfsdk.base.MFAppInfo;

public class AdvertisingIdClient {

    public interface OnAdvertisingCallback {
        void onComplete();
    }

    public static void InitAdvId(final Context context, final OnAdvertisingCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    com.google.android.gms.ads.identifier.AdvertisingIdClient.Info info =
                            com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context);
                    MFAppInfo.advId = info.getId();
                } catch (Throwable t) {
                    MLog.e("Advertising id unavailable", t);
                } finally {
                    callback.onComplete();
                }
            }
        }).start();
    }
}
