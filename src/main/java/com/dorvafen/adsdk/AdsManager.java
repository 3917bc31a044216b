/*
 * Wraps IronSource mediation and a Tapjoy offerwall behind static calls, with all state held in
 * static fields. initSdk must run first: it creates the shared Timer that every retry is scheduled
 * on, starts IronSource and connects Tapjoy only when OFFERWALL is among the ad units. When
 * Tapjoy connects, ConnectListener calls onConnected, which builds the offerwall placement and
 * requests its content. Failed connects and failed offerwall requests are both retried later on
 * that Timer, so the offerwall recovers without any call from the host app.
 */
package com.dorvafen.adsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdsManager {

    private static IronSourceBannerLayout bannerLayout;

    /**
     * Assigned only in initOfferwall after a successful Tapjoy connect; until then showOfferwall
     * returns false.
     */
    private static TJPlacement offerwallPlacement;

    /**
     * Called by ConnectListener on every successful connect, and each call builds and requests a
     * fresh offerwall placement.
     */
    static void onConnected() {
        initOfferwall();
    }

    /**
     * Shared by the connect retry in ConnectListener and the offerwall retry in initOfferwall; it
     * is created first in initSdk, before Tapjoy can report a connect failure.
     */
    static Timer timer;

    /**
     * If OFFERWALL is requested with a null or empty tapjoyKey, the RuntimeException is thrown
     * after IronSource.init has already run but before validateIntegration.
     */
    public static void initSdk(Activity activity, String appKey, String tapjoyKey, IronSource.AD_UNIT... adUnits) {
        timer = new Timer();
        IronSource.init(activity, appKey, adUnits);
        // The list is only used to test whether OFFERWALL was requested.
        List<IronSource.AD_UNIT> adUnitList = Arrays.asList(adUnits);
        if (adUnitList.contains(IronSource.AD_UNIT.OFFERWALL)) {
            if (tapjoyKey == null || tapjoyKey.isEmpty()) {
                throw new RuntimeException("AdUnit contains offer wall, but the tapjoyKey is empty");
            }
            connectTapjoy(activity, tapjoyKey);
        }
        IntegrationHelper.validateIntegration(activity);
    }

    /**
     * Holds whichever retry was scheduled last, either a Tapjoy reconnect or an offerwall
     * re-request; every new schedule overwrites it.
     */
    static TimerTask reconnectTask;

    /**
     * Called from initSdk and again by ReconnectTask; each call passes a new ConnectListener that
     * keeps the activity and key, so a retry reconnects with exactly the same values.
     */
    static void connectTapjoy(final Activity activity, final String tapjoyKey) {
        Tapjoy.setDebugEnabled(true);
        Tapjoy.connect(activity, tapjoyKey, new Hashtable<String, Object>(), new ConnectListener(activity, tapjoyKey));
    }

    /**
     * Optional outside listener; each internal placement callback forwards to it only when it is
     * non-null, so it can be set or replaced at any time.
     */
    private static TJPlacementListener placementListener;

    /**
     * Requests the placement named "offerwall"; the internal listener forwards every event and
     * adds two behaviours of its own: it reloads content after a dismiss and retries a failed
     * request.
     */
    private static void initOfferwall() {
        offerwallPlacement = Tapjoy.getPlacement("offerwall", new TJPlacementListener() {
            @Override
            public void onClick(TJPlacement tjPlacement) {
                if (placementListener != null) placementListener.onClick(tjPlacement);
            }

            @Override
            public void onContentDismiss(TJPlacement tjPlacement) {
                if (placementListener != null) placementListener.onContentDismiss(tjPlacement);
                // Requesting again right after the dismiss lets isContentReady become true before
                // the next showOfferwall call.
                tjPlacement.requestContent();
            }

            @Override
            public void onContentReady(TJPlacement tjPlacement) {
                if (placementListener != null) placementListener.onContentReady(tjPlacement);
            }

            @Override
            public void onContentShow(TJPlacement tjPlacement) {
                if (placementListener != null) placementListener.onContentShow(tjPlacement);
            }

            @Override
            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {
                if (placementListener != null) placementListener.onPurchaseRequest(tjPlacement, tjActionRequest, productId);
            }

            @Override
            public void onRequestFailure(final TJPlacement tjPlacement, TJError tjError) {
                if (placementListener != null) placementListener.onRequestFailure(tjPlacement, tjError);
                reconnectTask = new TimerTask() {
                    @Override
                    public void run() {
                        tjPlacement.requestContent();
                    }
                };
                // The retry fires 30000 ms later; a failure on the retry schedules another, so
                // requests repeat every 30 seconds until one succeeds.
                timer.schedule(reconnectTask, 30000);
            }

            @Override
            public void onRequestSuccess(TJPlacement tjPlacement) {
                if (placementListener != null) placementListener.onRequestSuccess(tjPlacement);
            }

            @Override
            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity) {
                if (placementListener != null)
                    placementListener.onRewardRequest(tjPlacement, tjActionRequest, itemId, quantity);
            }
        });
        offerwallPlacement.requestContent();
    }

    public static void destroyBanner(Activity activity) {
        IronSource.destroyBanner(bannerLayout);
    }

    public static void pauseAds(Activity activity) {
        // Forwards the host Activity's pause to IronSource; pair it with resumeAds.
        IronSource.onPause(activity);
    }

    public static void resumeAds(Activity activity) {
        IronSource.onResume(activity);
    }

    public static void startTapjoy(Activity activity) {
        // Forwards the Activity start to Tapjoy's session tracking.
        Tapjoy.onActivityStart(activity);
    }

    public static void setPlacementListener(TJPlacementListener listener) {
        placementListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        IronSource.setRewardedVideoListener(listener);
    }

    /**
     * Returns false without showing anything before Tapjoy has connected or when content is not yet
     * loaded, for example while a 30-second retry is pending; returns true once showContent has
     * been called.
     */
    public static boolean showOfferwall() {
        if (offerwallPlacement != null && offerwallPlacement.isContentReady()) {
            offerwallPlacement.showContent();
            return true;
        }
        return false;
    }

    public static void showRewardedVideo() {
        // The outcome reaches only the listener registered through setRewardedVideoListener.
        IronSource.showRewardedVideo();
    }

}
