/*
 * Timer task that repeats the Tapjoy connect using the activity and key kept by the failed
 * ConnectListener.
 */
package com.dorvafen.adsdk;

import java.util.TimerTask;

class ReconnectTask extends TimerTask {
    final ConnectListener connectListener;

    ReconnectTask(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    @Override
    public void run() {
        AdsManager.connectTapjoy(connectListener.activity, connectListener.tapjoyKey);
    }
}
