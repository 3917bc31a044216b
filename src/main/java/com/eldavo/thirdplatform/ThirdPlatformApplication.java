/*
 * Installs MultiDex as soon as the base context is attached. In onCreate it then sets MFSdk's host
 * environment and analytics credentials before calling appInit. All of this runs before any
 * activity, so MFSdk is set up when ThirdPlatform.initMFSDK later calls MFInit.
 */
package com.eldavo.thirdplatform;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.dorvafen.mfsdk.MFSdk;
import com.dorvafen.mfsdk.enums.MFHostType;

public class ThirdPlatformApplication extends Application {
    static String TAG = "ThirdPlatformApplication";
    private void initMFSdk() {
        // 海外
        MFSdk.getInstance().setEnv(MFHostType.pro_us_eu);

        MFSdk.getInstance().configureGameAnalyticsKeyAndSecret(
                "YOUR_GAME_ANALYTICS_KEY",
                "YOUR_GAME_ANALYTICS_SECRET");
        MFSdk.getInstance().appInit(this, "YOUR_MF_GAME_ID");
    }

    private void initMultiDex() {
        MultiDex.install(this);
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        // MultiDex.install needs the attached context, so it follows super.attachBaseContext.
        super.attachBaseContext(base);
        initMultiDex();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initMFSdk();
    }
}
