/*
 * Bridges a Cocos2d-x JavaScript game to native services. Static methods forward each script call
 * to one lazily created singleton, and the singleton hands the call to a feature helper such as
 * the ad, purchase, device or analytics object. The hosting activity must call init before any of
 * these, because init stores the activity and passes this instance to every helper, and the
 * helpers reach back through it. Results travel the other way as JavaScript strings evaluated on
 * the GL thread through safeRunScript. The activity's lifecycle callbacks are forwarded here to
 * pause and resume ads, notify the script and flush callbacks queued while paused.
 */
package com.eldavo.thirdplatform;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.dorvafen.adsdk.AdsManager;
import com.dorvafen.mfsdk.MFSdk;
import com.dorvafen.mfsdk.listener.MInitCallback;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class ThirdPlatform
{
    static String TAG = "ThirdPlatform";
    private static ThirdPlatform mThirdPlatform;
    public Cocos2dxActivity mActivity;
    /**
     * Holds runnables posted by safeRun while mIsPaused is true. onResume hands each one to the GL
     * thread in insertion order and then empties the queue. It is a plain LinkedList with no
     * locking, so whatever thread calls safeRun and the thread running onResume share it directly.
     */
    private Queue<Runnable> mCallbackQueue = new LinkedList<Runnable>();
    private boolean mIsPaused = false;
    /**
     * A Handler built with no Looper argument binds to the looper of the thread that constructs
     * the singleton. runOnUIThread therefore reaches the UI thread only if getInstance is first
     * called there.
     */
    private Handler mHandler = new Handler();

    private void _requestPermission() {
        // Each call creates a new Timer with its own background thread. The task cancels that
        // timer once it sees either flag, so repeated requests each poll separately until then.
        final Timer t = new Timer();

        // Poll every second until the SDK reports it is initialized.
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                // mIsApplicationInited is written by the MFSdk success callback and read here on
                // the timer thread. While initialization has neither succeeded nor failed this
                // check repeats every second; a failure ends the poll without an event.
                if (mIsApplicationInitFailed) {
                    t.cancel();
                } else if (mIsApplicationInited) {
                    // This runs on the timer thread, not the UI thread. The script event is routed
                    // through safeRunScript, and preloadRewardedVideoAd is called directly from
                    // this thread.
                    onRequestPermissionFinished();
                    t.cancel();
                }
            }
        }, 0, 1000);
    }

    private void onRequestPermissionFinished() {
        // Sent through safeRunScript, so while mIsPaused is true the event is queued for onResume
        // instead of being evaluated at once.
        safeRunScript("cc.director.emit('onRequestPermissionFinish');");

        mAd.preloadRewardedVideoAd();
    }

    public static void auth(final String type) {
        getInstance().mAuth.auth(type);
    }

    public static boolean isRewardedVideoAdReady() {
        return getInstance().mAd.isRewardedVideoAdReady();
    }
    
    public static void showRewardedVideoAd(final String posID) {
        getInstance().mAd.showRewardedVideoAd(posID);
    }

    public static void preShowRewardedVideoAd(final String posID) {
        getInstance().mAd.preShowRewardedVideoAd(posID);
    }

    /**
     * Posting to the Handler means _requestPermission is started from the Handler's thread. The
     * waiting itself happens on the Timer thread, so this method returns immediately.
     */
    public static void requestPermission() {
        getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                getInstance()._requestPermission();
            }
        });
    }

    public static boolean canShowOfferWall() {
        return getInstance().mAd.canShowOfferWall();
    }
    
    public static void showOfferWall() {
        getInstance().mAd.showOfferWall();
    }
    
    public static void load(final String key) {
        getInstance().mCloudStorage.load(key);
    }
    
    public static void save(final String key, final String value) {
        getInstance().mCloudStorage.save(key, value);
    }

    public static boolean canShare() {
        return getInstance().mShare.canShare();
    }

    public static void share(final String url, final String content, final String pictureFilePath) {
        getInstance().mShare.share(url, content, pictureFilePath);
    }

    /**
     * The singleton is created lazily without synchronization. Field initializers build all the
     * helpers at construction, but the helpers receive this instance only through init.
     */
    public static ThirdPlatform getInstance()
    {
        if (mThirdPlatform == null) {
            mThirdPlatform = new ThirdPlatform();
        }
        return mThirdPlatform;
    }

    /**
     * The static forwarders below call these helpers directly, so they assume init has already
     * passed this instance to each one.
     */
    public ThirdPlatformDevice mDevice = new ThirdPlatformDevice();
    public ThirdPlatformAnalytics mAnalytics = new ThirdPlatformAnalytics();
    public ThirdPlatformAd mAd = new ThirdPlatformAd();
    public ThirdPlatformAuth mAuth = new ThirdPlatformAuth();
    public ThirdPlatformCloudStorage mCloudStorage = new ThirdPlatformCloudStorage();
    public ThirdPlatformPurchase mPurchase = new ThirdPlatformPurchase();
    public ThirdPlatformNotify mNotify = new ThirdPlatformNotify();
    public ThirdPlatformLog mLog = new ThirdPlatformLog();
    public ThirdPlatformShare mShare = new ThirdPlatformShare();
    public ThirdPlatformRealName mRealName = new ThirdPlatformRealName();
    public String mUserID = "";


    /**
     * mActivity must be assigned first, because initMFAds and initMFSDK pass it to the SDKs. Each
     * helper's init then receives this instance with mActivity already set; for example, the ad
     * helper reads manifest metadata through it.
     */
    public void init(Cocos2dxActivity activity) {
        mActivity = activity;
        initMFAds();
        initMFSDK();
        mDevice.init(this);
        mAnalytics.init(this);
        mAd.init(this);
        mAuth.init(this);
        mCloudStorage.init(this);
        mPurchase.init(this);
        mNotify.init(this);
        mLog.init(this);
        mShare.init(this);
        mRealName.init(this);
    }

    public void initMFAds() {
        AdsManager.initSdk(mActivity, "YOUR_IRONSOURCE_APP_KEY", "YOUR_TAPJOY_SDK_KEY", IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.OFFERWALL);
    }

    /**
     * Set to true only by the MFInit success callback below; _requestPermission polls it.
     */
    public boolean mIsApplicationInited = false;
    /**
     * Set to true only by the MFInit failure callback below; it ends the polls of _requestPermission.
     */
    public boolean mIsApplicationInitFailed = false;
    public void initMFSDK()
    {
        Log.d(TAG, String.format("initMFSDK"));
        // onFailed logs the code and message and sets mIsApplicationInitFailed, which ends any poll
        // started by _requestPermission.
        MFSdk.getInstance().MFInit(
                mActivity,
                "YOUR_MF_GAME_ID",
                "YOUR_MF_APP_KEY",
                new MInitCallback() {

                    @Override
                    public void onFailed(int code, String message) {
                        Log.d(TAG, String.format("initMFSDK fail: %d %s", code, message));
                        mIsApplicationInitFailed = true;
                    }

                    @Override
                    public void onSuccess(String message) {
                        Log.d(TAG, String.format("initMFSDK successful: %s", message));
                        mIsApplicationInited = true;
                    }
                });
    }

    /**
     * Activity results are forwarded only to the auth helper; the other helpers never see them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAuth.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        mDevice.onBackPressed();
    }

    public void onDestroy() {
        AdsManager.destroyBanner(mActivity);
    }

    /**
     * The hide event is posted straight to the GL thread rather than through safeRun, so it is
     * never queued. showNotifications also runs on the GL thread, after the event.
     */
    public void onPause() {
        mIsPaused = true;
        AdsManager.pauseAds(mActivity);
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format("cc.director.emit('onAndroidHide');"));
                NotificationUtil.showNotifications(mActivity);
            }
        });
        mDevice.onPause();
        mAnalytics.onPause();
    }

    public void onResume() {
        AdsManager.resumeAds(mActivity);
        // The pause flag is cleared before the show event is emitted, so safeRunScript dispatches
        // the event immediately instead of queuing it.
        mIsPaused = false;
        safeRunScript("cc.director.emit('onAndroidShow');");
        NotificationUtil.clearAllNotifyMsg(mActivity);
        mDevice.onResume();
        mAnalytics.onResume();
        // Queued runnables reach the GL thread in insertion order, after the onAndroidShow event
        // posted above. The queue is cleared only after the loop, because changing a LinkedList
        // while iterating it throws ConcurrentModificationException.
        for (Runnable r : mCallbackQueue) {
            mActivity.runOnGLThread(r);
        }
        mCallbackQueue.clear();
    }

    public void onStart() {
        AdsManager.startTapjoy(mActivity);
    }

    /**
     * post returns at once and the action runs later on the Handler's looper thread, so callers
     * get no result back.
     */
    public void runOnUIThread(Runnable action) {
        mHandler.post(action);
    }

    public void safeRun(Runnable action) {
        if (mIsPaused) {
            // Deferred while paused; onResume replays the queue.
            mCallbackQueue.add(action);
        }
        else {
            mActivity.runOnGLThread(action);
        }
    }

    /**
     * The script is evaluated exactly as given. Callers that build it with String.format must
     * place quotes around string arguments themselves.
     */
    public void safeRunScript(final String script) {
      safeRun(new Runnable() {
         @Override
         public void run() {
            Cocos2dxJavascriptJavaBridge.evalString(script);
         }
     });
    }
    
    public static void openURL(final String url) {
        getInstance().mDevice.openURL(url);
    }
    
    public static void setClipBoard(final String text) {
        getInstance().mDevice.setClipBoard(text);
    }
    
    public static void openCustomerService() {
        getInstance().mDevice.openCustomerService();
    }
    
    public static boolean hasCustomerService() {
        return getInstance().mDevice.hasCustomerService();
    }
    
    /**
     * Runs the IronSource integration check through the ad helper's showInfo.
     */
    public static void test() {
        getInstance().mAd.showInfo();
    }
    
    public static void fetchNetworkTime() {
        getInstance().mDevice.fetchNetworkTime();
    }
    
    public static void fetchConfig() {
        getInstance().mDevice.fetchConfig();
    }

    public static void openDatePickerDialog(final int year, final int month, final int day) {
        getInstance().mDevice.openDatePickerDialog(year, month, day);
    }

    public static String getAppName() {
        return getInstance().mDevice.getAppName();
    }

    public static String getDeviceID() {
        return getInstance().mDevice.getDeviceID();
    }

    public static int getVersionCode() {
        return getInstance().mDevice.getVersionCode();
    }

    public static String getVersionName() {
        return getInstance().mDevice.getVersionName();
    }
    
    public static void dialogRate(final String title, final String message, final String btnText) {
        getInstance().mDevice.dialogRate(title, message, btnText);
    }
    
    public static boolean canRate() {
        return getInstance().mDevice.canRate();
    }
    
    public static void rate() {
        getInstance().mDevice.rate();
    }
    
    public static boolean isNetworkConnected() {
        return getInstance().mDevice.isNetworkConnected();
    }
    
    public static void checkAppUpdate() {
    }

    public static boolean isProductReady() {
        return getInstance().mPurchase.isProductReady();
    }

    public static void buyProduct(final String productID, final float price) {
        getInstance().mPurchase.buyProduct(productID, price);
    }

    public static void listenTransactionCompleted(final String productID) {
        getInstance().mPurchase.listenTransactionCompleted(productID);
    }

    public static void buySubscribeProduct(final String productID, final float price) {
        getInstance().mPurchase.buySubscribeProduct(productID, price);
    }

    public static String getProductPriceText(final String productID) {
        return getInstance().mPurchase.getProductPriceText(productID);
    }

    public static void restoreCompletedTransactions() {
        getInstance().mPurchase.restoreCompletedTransactions();
    }

    public static void pushNotification(final String title, final String content, final String number, final String contentID, final boolean shouldReceiveInForeGround) {
        getInstance().mNotify.pushNotification(title, content, number, contentID, shouldReceiveInForeGround);
    }

    public static boolean canShowSplashAd() {
        return getInstance().mAd.canShowSplashAd();
    }

    public static boolean isRealNameChecked() {
        return getInstance().mRealName.isRealNameChecked();
    }

    public static void showSplashAd() {
        getInstance().mAd.showSplashAd();
    }

    public static void setIsAdPersonalized(final Boolean isPersonalized) {
        ThirdPlatform.getInstance().mAd.setIsAdPersonalized(isPersonalized);
    }

    public static boolean isAdPersonalized() {
        return getInstance().mAd.isAdPersonalized();
    }
    
    public static void event(final String eventName) {
        getInstance().mAnalytics.event(eventName);
    }
    
    public static void eventValue(final String eventName, final String remark, final int num) {
        getInstance().mAnalytics.eventValue(eventName, remark, num);
    }
    
    public static void eventWithParam(final String eventName, final String param) {
        getInstance().mAnalytics.eventWithParam(eventName, param);
    }
    
    public static void eventValueWithParam(final String eventName, final String param, final int num) {
        getInstance().mAnalytics.eventValueWithParam(eventName, param, num);
    }
    
    public static void showBannerAd(final String posID) {
        getInstance().mAd.showBannerAd(posID);
    }

    public static void hideBannerAd(final String posID) {
        getInstance().mAd.hideBannerAd(posID);
    }

    public static void showPrivacy() {
        getInstance().mRealName.showPrivacy();
    }
}
