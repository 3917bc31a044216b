/*
 * Keeps the analytics keys that the app configures at start (GameAnalytics key and secret,
 * Tenjin API key) and starts GameAnalytics with them once there is an Activity.
 */
package com.dorvafen.mfsdk.analytics;

import android.app.Activity;

import com.gameanalytics.sdk.GameAnalytics;

public class AnalyticsInitialize {

    private static final AnalyticsInitialize instance = new AnalyticsInitialize();

    private String gameAnalyticsKey;
    private String gameAnalyticsSecret;
    private String tenjinApiKey;

    private AnalyticsInitialize() {
    }

    public static AnalyticsInitialize getInstance() {
        return instance;
    }

    public void configureGameAnalyticsKeyAndSecret(String gameKey, String secretKey) {
        this.gameAnalyticsKey = gameKey;
        this.gameAnalyticsSecret = secretKey;
    }

    public void configureTenJinApiKey(String tenjinApiKey) {
        this.tenjinApiKey = tenjinApiKey;
    }

    /**
     * Null until configureTenJinApiKey is called.
     */
    public String getTenjinApiKey() {
        return tenjinApiKey;
    }

    public void initializeGameAnalytics(Activity activity) {
        GameAnalytics.initialize(activity, gameAnalyticsKey, gameAnalyticsSecret);
    }
}
