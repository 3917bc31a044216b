/*
 * Receives Tapjoy connect results: success hands off to AdsManager.onConnected, while failure logs
 * and schedules a ReconnectTask on AdsManager.timer after 10000 ms, keeping the activity and key
 * for that retry.
 */
package com.dorvafen.adsdk;

import android.app.Activity;
import android.util.Log;

import com.tapjoy.TJConnectListener;

class ConnectListener implements TJConnectListener {
    final Activity activity;
    final String tapjoyKey;

    ConnectListener(Activity activity, String tapjoyKey) {
        this.activity = activity;
        this.tapjoyKey = tapjoyKey;
    }

    @Override
    public void onConnectFailure() {
        Log.w("MFAds", "Tapjoy connect failure, reconnect...");
        AdsManager.reconnectTask = new ReconnectTask(this);
        AdsManager.timer.schedule(AdsManager.reconnectTask, 10000);
    }

    @Override
    public void onConnectSuccess() {
        AdsManager.onConnected();
    }

}
