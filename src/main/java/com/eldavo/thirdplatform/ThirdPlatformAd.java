/*
 * Connects the AdsManager ad wrapper to the game script. Show requests from the game are posted to
 * the UI thread and then passed to AdsManager. Listener callbacks registered in init turn SDK
 * events into cc.director.emit calls sent through ThirdPlatform.safeRunScript. A rewarded video
 * run is tracked by mIsRewardedVideoAdEnded: the flag is cleared when a show starts, set by the
 * reward callback and reported with the close event, so the script learns whether the reward was
 * earned. Offerwall rewards come through the Tapjoy placement listener as a currency name and
 * quantity. init must run before any show call, because the show methods dereference
 * mThirdPlatform.
 */
package com.eldavo.thirdplatform;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.dorvafen.adsdk.AdsManager;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

public class ThirdPlatformAd {
    private static final String TAG = "ThirdPlatformAd";


    /**
     * Reads an integer meta-data entry from the manifest and returns it as decimal text. If the
     * key is absent, Bundle.getInt returns 0, so the result is "0" rather than null. Any
     * exception, including a missing metaData bundle, is printed and the method returns null.
     */
    public String getRewardedVideoAdPosIdFromMeta() {
        ApplicationInfo appInfo = null;
        String val = null;
        try
        {
            appInfo = mThirdPlatform.mActivity.getPackageManager()
            .getApplicationInfo(mThirdPlatform.mActivity.getPackageName(), PackageManager.GET_META_DATA);
            val = Integer.toString(appInfo.metaData.getInt("lg_rewarded_video_ad_posid"));
        }
        catch (Exception e)
        {
            System.out.println("getApplicationInfo error");
        }
        return val;
    }

    /**
     * Reads the splash position the same way as the rewarded one: an absent key gives "0", and a
     * failed lookup gives null.
     */
    public String getSplashAdPosIdFromMeta() {
        ApplicationInfo appInfo = null;
        String val = null;
        try
        {
            appInfo = mThirdPlatform.mActivity.getPackageManager()
                    .getApplicationInfo(mThirdPlatform.mActivity.getPackageName(), PackageManager.GET_META_DATA);
            val = Integer.toString(appInfo.metaData.getInt("lg_splash_ad_posid"));
        }
        catch (Exception e)
        {
            System.out.println("getApplicationInfo error");
        }
        return  val;
    }

    /**
     * An empty string leaves the current id unchanged, while "42" replaces it. A null posId throws
     * NullPointerException at compareTo.
     */
    public void resetRewardedVideoAdPosId(final String posId) {
        if (posId.compareTo("") != 0) {
            mRewardedVideoAdPosId = posId;
            System.out.println("resetRewardedVideoAdPosId." + posId);
        }
    }

    public void preloadRewardedVideoAd() {

    }

    private void onRewardedVideoAdEnter() {
        ThirdPlatform.getInstance().safeRunScript("cc.director.emit('onShowRewardedVideoAdEnter');");
    }

    /**
     * The error code is inserted with %d. For example, code 4 produces
     * cc.director.emit('onShowRewardedVideoAdError', 4);
     */
    private void onRewardedVideoAdError(final int error) {
        ThirdPlatform.getInstance().safeRunScript(String.format("cc.director.emit('onShowRewardedVideoAdError', %d);", error));
    }

    /**
     * isEnd is written as a JavaScript true or false literal, so the script receives a boolean
     * rather than a string.
     */
    private void onRewardedVideoAdLeave(boolean isEnd) {
        ThirdPlatform.getInstance().safeRunScript(String.format("cc.director.emit('onShowRewardedVideoAdLeave', %s);", isEnd ? "true" : "false"));
    }

    /**
     * This only records the reward. The script learns of it when the close callback passes this
     * flag to onRewardedVideoAdLeave.
     */
    private void onRewardedVideoAdReward() {
        mIsRewardedVideoAdEnded = true;
    }

    /**
     * The name goes between single quotes and the value is inserted as an integer. For example,
     * name coins and value 50 produce cc.director.emit('onOfferWallReward', 'coins', 50);
     */
    private void onOfferWallReward(String name, int value) {
        ThirdPlatform.getInstance().safeRunScript(String.format("cc.director.emit('onOfferWallReward', '%s', %d);", name, value));
    }

    private void onSplashAdEnter() {
        ThirdPlatform.getInstance().safeRunScript("cc.director.emit('onShowSplashAdEnter');");
    }

    private void onSplashAdError(int error) {
        ThirdPlatform.getInstance().safeRunScript(String.format("cc.director.emit('onShowSplashAdError', %d);", error));
    }

    private void onSplashAdLeave() {
        ThirdPlatform.getInstance().safeRunScript("cc.director.emit('onShowSplashAdLeave');");
    }

    public boolean isAdPersonalized() {
        return false;
    }

    public void setIsAdPersonalized(Boolean isPersonalized) {

    }


    /**
     * Filled in by init from the manifest; it is null if the lookup failed.
     */
    private String mRewardedVideoAdPosId = "";
    /**
     * Reward flag for a single show: reset in _showRewardedVideoAd, set by the rewarded callback
     * and read when the ad closes.
     */
    private boolean mIsRewardedVideoAdEnded = false;

    /**
     * Returns a flag that only resetHasSplashAd changes; it starts as false.
     */
    public boolean canShowSplashAd() {
        return mHasSplashAd;
    }

    public boolean isRewardedVideoAdReady() {

        return true;
    }

    public boolean canShowOfferWall() {
        return true;
    }

    public void showInfo() {
        IntegrationHelper.validateIntegration(ThirdPlatform.getInstance().mActivity);
    }
    
    private void _showOfferWall() {
        AdsManager.showOfferwall();
     }

     public void showOfferWall() {
        mThirdPlatform.runOnUIThread(new Runnable() {
           @Override
           public void run() {
              _showOfferWall();
           }
       });
    }
    
    /**
     * Logs two analytics events before the ad is shown. The flag is reset before showing, so a
     * reward from an earlier show cannot mark this show as ended. posID is not passed on to
     * AdsManager.
     */
    private void _showRewardedVideoAd(String posID) {
        mThirdPlatform.mAnalytics.event("adv_buttonclick");
        mThirdPlatform.mAnalytics.event("adv_show_call");

        mIsRewardedVideoAdEnded = false;
        AdsManager.showRewardedVideo();
    }
    
    /**
     * The actual show is posted to the UI thread, so this method returns before the ad opens.
     */
    public void showRewardedVideoAd(final String posID) {
        System.out.println("showRewardedVideoAd."+ posID);
        mThirdPlatform.runOnUIThread(new Runnable() {
           @Override
           public void run() {
              _showRewardedVideoAd(posID);
           }
       });
    }

     public void preShowRewardedVideoAd(final String posID) {
         
     }
     
     private void _showSplashAd()
     {

     }

     private void _showBannerAd(String posID) {
     }

     private void _hideBannerAd(String posID) {
     }
     
     public void showBannerAd(final String posID) {
        mThirdPlatform.runOnUIThread(new Runnable() {
         @Override
         public void run() {
            _showBannerAd(posID);
         }
     });
     }

    public void hideBannerAd(final String posID) {
        mThirdPlatform.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                _hideBannerAd(posID);
             }
       });
    }



    public void showSplashAd() {
        mThirdPlatform.runOnUIThread(new Runnable() {
         @Override
         public void run() {
            _showSplashAd();
         }
     });
    }

    public void resetHasSplashAd(boolean val) {
        mHasSplashAd = val;
    }

    private ThirdPlatform mThirdPlatform;
    private String mSplashAdPosId = "";
    private boolean mHasSplashAd = false;

    /**
     * Must run after ThirdPlatform.init has set mActivity, because both metadata getters use it.
     */
    public void init(final ThirdPlatform platform) {
        mThirdPlatform = platform;
        mRewardedVideoAdPosId = getRewardedVideoAdPosIdFromMeta();
        mSplashAdPosId = getSplashAdPosIdFromMeta();

        AdsManager.setRewardedVideoListener(new RewardedVideoListener() {


            @Override
            public void onRewardedVideoAdOpened() {
               onRewardedVideoAdEnter();
            }

            @Override
            public void onRewardedVideoAdClosed() {
               // Reports whether a rewarded callback arrived during this show. If no reward came
               // before the close, the script receives false.
               onRewardedVideoAdLeave(mIsRewardedVideoAdEnded);
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {

            }

            @Override
            public void onRewardedVideoAdStarted() {

            }

            @Override
            public void onRewardedVideoAdEnded() {

            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                onRewardedVideoAdReward();
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
               // Every show failure is reported with code 4, and the details of the
               // IronSourceError are not passed on.
               onRewardedVideoAdError(4);
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {

            }
        });

        AdsManager.setPlacementListener(new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement placement) {


            }
            @Override
            public void onRequestFailure(TJPlacement placement, TJError tjError) {


            }
            @Override
            public void onContentReady(TJPlacement placement) {

            }
            @Override
            public void onContentShow(TJPlacement placement) {
                Log.i(TAG, "onContentShow." + placement.getName());

            }
            @Override
            public void onContentDismiss(TJPlacement placement) {
                Log.i(TAG, "onContentDismiss." + placement.getName());

            }
            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest tjActionRequest, String productId) {

            }
            // The offerwall reward's currency name and quantity are passed to the script through
            // onOfferWallReward.
            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest tjActionRequest, String name, int quantity) {
                Log.i(TAG, "onRewardRequest." + placement.getName());
                onOfferWallReward(name, quantity);
            }
            @Override
            public void onClick(TJPlacement placement) {

            }
        });
    }



}
