/*
 * Stand-in for the IronSource mediation SDK: an ad service that plays no ads. showRewardedVideo
 * calls the listener as a finished ad would (opened, started, ended, rewarded, closed) when
 * REWARDED_VIDEO was among the units given to init, and reports a show failure otherwise.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;

public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, OFFERWALL }

    private static boolean sRewardedVideo;
    private static RewardedVideoListener sListener;

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        sRewardedVideo = Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO);
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sListener = listener;
    }

    public static void showRewardedVideo() {
        if (sListener == null) return;
        if (!sRewardedVideo) {
            sListener.onRewardedVideoAdShowFailed(new IronSourceError(-1, "Rewarded video was not initialised"));
            return;
        }
        Placement placement = new Placement();
        sListener.onRewardedVideoAdOpened();
        sListener.onRewardedVideoAdStarted();
        sListener.onRewardedVideoAdEnded();
        sListener.onRewardedVideoAdRewarded(placement);
        sListener.onRewardedVideoAdClosed();
    }
}
