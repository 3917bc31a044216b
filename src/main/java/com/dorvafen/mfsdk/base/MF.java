/*
 * Provides a static SDK facade that the host game drives for startup, account login, Google Play
 * purchases, analytics events, cloud save data, sharing and support pages. appInit sets up push,
 * attribution, Firebase and device IDs, and MFInit then loads server configuration into MFAppInfo,
 * which most later calls read. Login, purchase and logout results go through eventListener into a
 * Handler, which updates MFAppInfo and the cached token before calling the game's callbacks. The
 * host must forward onResume, onPause and onActivityResult here, or purchase polling and share
 * results stop working.
 */
package com.dorvafen.mfsdk.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.firebase.FirebaseApp;
import com.dorvafen.mfsdk.analytics.AnalyticsInitialize;
import com.dorvafen.mfsdk.cache.ECache;
import com.dorvafen.mfsdk.client.ApiCallback;
import com.dorvafen.mfsdk.client.RetrofitClient;
import com.dorvafen.mfsdk.entry.AutoLogin;
import com.dorvafen.mfsdk.entry.BaseResponse;
import com.dorvafen.mfsdk.entry.GPOrder;
import com.dorvafen.mfsdk.entry.GameCacheData;
import com.dorvafen.mfsdk.entry.Init;
import com.dorvafen.mfsdk.entry.Notice;
import com.dorvafen.mfsdk.entry.Register;
import com.dorvafen.mfsdk.enums.GroupType;
import com.dorvafen.mfsdk.enums.MFHostType;
import com.dorvafen.mfsdk.enums.MFSort;
import com.dorvafen.mfsdk.event.EventInApp;
import com.dorvafen.mfsdk.fcm.FcmPush;
import com.dorvafen.mfsdk.google.BillingManagerNew;
import com.dorvafen.mfsdk.google.GPBridgeActivity;
import com.dorvafen.mfsdk.listener.MEventListener;
import com.dorvafen.mfsdk.listener.MInitCallback;
import com.dorvafen.mfsdk.listener.MLoginCallback;
import com.dorvafen.mfsdk.listener.MLogoutCallback;
import com.dorvafen.mfsdk.listener.MPaymentCallback;
import com.dorvafen.mfsdk.listener.MPermissionCallback;
import com.dorvafen.mfsdk.listener.MPullDataCallback;
import com.dorvafen.mfsdk.listener.MPushDataCallback;
import com.dorvafen.mfsdk.listener.MShareCallback;
import com.dorvafen.mfsdk.listener.OnEvaluationDialogClickListener;
import com.dorvafen.mfsdk.tools.AdvertisingIdClient;
import com.dorvafen.mfsdk.tools.AndroidUtil;
import com.dorvafen.mfsdk.tools.AppInfo;
import com.dorvafen.mfsdk.tools.AppUtils;
import com.dorvafen.mfsdk.tools.Crypto;
import com.dorvafen.mfsdk.tools.FileUtils;
import com.dorvafen.mfsdk.tools.MLog;
import com.dorvafen.mfsdk.tools.Object2map;
import com.dorvafen.mfsdk.view.CProgressDialog;
import com.dorvafen.mfsdk.view.EvaluationDialog;
import com.dorvafen.mfsdk.view.MFActivity;
import com.dorvafen.mfsdk.view.MFNoticeDialog;
import com.dorvafen.mfsdk.view.floatbutton.FloatManager;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Login, payment, init and logout callbacks and the current Activity are static and shared by all
 * instances. The purchase timer, the share callback and the Facebook callback manager belong to
 * each instance.
 */
public class MF {

    // Message code
    public static final int SUCCESS = 0;
    // Message code
    public static final int FAILED = 1;

    /**
     * Cache key under which MFInit stores the server's Init payload.
     */
    public static final String K_INIT = "init";

    /**
     * Set by login and loginSilent, and read by the handler whenever a LOGIN event arrives.
     */
    public static MLoginCallback loginCallback;
    private static MLogoutCallback logoutCallback;
    private static MPaymentCallback paymentCallback;
    private static MInitCallback initCallback;
    private static MPermissionCallback permissionCallback;

    // Status Code
    public static final int ACTIVE = 0;
    // Status Code
    public static final int INIT = 1;
    // Status Code
    public static final int LOGIN = 2;
    // Status Code
    public static final int PAY = 3;
    // Status Code
    public static final int LOGOUT = 4;

    // Status Code
    public static final int PERMISSION = 5;

    /**
     * Holds the Activity last passed to MFInit or onResume. googleBilling and showEvaluationDialog
     * treat a null value as "MFInit not called yet".
     */
    public static Activity mActivity;

    public static CProgressDialog mProgressDialog;

    /**
     * Created anew on every onResume and cancelled in onPause.
     */
    private Timer mTimer;

    private TimerTask mTimerTask;

    /**
     * With DELAY at 60 s and PERIOD at 120 s, purchase queries run about 60 s, 180 s and 300 s
     * after onResume, and so on until the timer is cancelled.
     */
    private static final long DELAY = 60 * 1000L;

    private static final long PERIOD = 60 * 2 * 1000L;

    /**
     * Set true by loginSilent and false by login. It decides whether a missing or rejected token
     * falls back to visitor login or to the login screen.
     */
    private static boolean silence;

    /**
     * Lets shareResults recognise the activity result of a LINE share.
     */
    private static final int SHARE_LINE_REQUEST_CODE = 2001;

    /**
     * Created fresh for each Facebook image share. It stays null until the first one, which is why
     * shareResults checks it.
     */
    private CallbackManager callbackManager;

    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that initialises
     * the class. Each Message carries the event in what, SUCCESS or FAILED in arg1, a numeric
     * message code in arg2 and the text in obj.
     */
    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // ACTIVE is posted once the advertising ID lookup finishes, and nothing needs to
                // react to it.
                case ACTIVE:

                    break;

                case INIT:
                    // Only MFInit's failure paths post INIT; its success path calls the init
                    // callback directly.
                    if (initCallback == null) return;
                    if (msg.arg1 == MF.SUCCESS) {
                        initCallback.onSuccess((String) msg.obj);
                    } else {
                        initCallback.onFailed(msg.arg2, (String) msg.obj);
                    }
                    break;
                case LOGIN:
                    // On success the message is login JSON that must hold uuid and username. They
                    // are stored before EventInApp.setCustomer runs and before the game's callback
                    // fires, so both see the new user.
                    if (msg.arg1 == MF.SUCCESS) {
                        JSONObject jsonObject = JSON.parseObject((String) msg.obj);
                        MFAppInfo.UID = jsonObject.getString("uuid");
                        MFAppInfo.userName = jsonObject.getString("username");

                        // Customer identification
                        EventInApp.setCustomer();
                        if (loginCallback != null)
                            loginCallback.onSuccess((String) msg.obj);
                    } else {
                        if (loginCallback != null)
                            loginCallback.onFailed(msg.arg2, (String) msg.obj);
                    }
                    break;
                case PAY:
                    // With no payment callback registered, PAY results are dropped.
                    if (paymentCallback == null) return;
                    if (msg.arg1 == MF.SUCCESS) {
                        paymentCallback.onSuccess((String) msg.obj);
                    } else {
                        paymentCallback.onFailed(msg.arg2, (String) msg.obj);
                    }
                    break;
                // Clearing the user and the cached mfToken makes the next autoLogin find no token,
                // so it falls back to visitor login or the login screen.
                case LOGOUT:
                    MFAppInfo.UID = null;
                    MFAppInfo.userName = null;
                    ECache.get(mActivity).remove("mfToken");
                    if (logoutCallback != null)
                        logoutCallback.onSuccess();
                    break;
                case PERMISSION:
                    // PERMISSION events are accepted but never reach a callback.
                    if (permissionCallback == null) return;
                    break;
            }
        }
    };

    /**
     * Turns every SDK event into a Message for the handler, so game callbacks run on the handler's
     * thread whichever thread raised the event.
     */
    public static MEventListener eventListener = new MEventListener() {
        @Override
        public void onEvent(int event, int code, int messageCode, String message) {
            Message msg = new Message();
            msg.what = event;
            msg.arg1 = code;
            msg.arg2 = messageCode;
            msg.obj = message;
            handler.sendMessage(msg);
        }
    };

    /**
     * Turns billing results into PAY events, which the handler delivers to the payment callback
     * stored by googleBilling.
     */
    private BillingManagerNew.BillingUpdatesListener billingUpdatesListener = new BillingManagerNew.BillingUpdatesListener() {
        @Override
        public void onBillingClientSetupFinished() {
        }

        @Override
        public void onConsumeFinished(String token, int messageCode) {
            if (eventListener == null) return;
            // A message code of 0 means the purchase was consumed. Any other code carries the
            // purchase token in the text, for example token "abc" gives "PurchaseToken:abc".
            if (messageCode == 0) {
                eventListener.onEvent(PAY, SUCCESS, messageCode, "success");
            } else {
                eventListener.onEvent(PAY, FAILED, messageCode, "PurchaseToken:" + token);
            }
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
        }

        @Override
        public void onError(int responseCode, String message) {
            if (eventListener == null) return;
            // Billing errors keep their response code as the message code.
            eventListener.onEvent(PAY, FAILED, responseCode, message);
        }
    };

    /**
     * A pending notice dialog takes priority and ends the call without logging in. Otherwise a
     * cached token is checked with the server, and a missing or rejected token falls back
     * according to silence.
     */
    public static void autoLogin(final Activity activity) {
        if (!MFAppInfo.noticeContent.isEmpty() && MFAppInfo.needNotice) {
            showNoticeDialog(activity);
            return;
        }
        // mfToken is written by visitorLogin and removed by the LOGOUT handling.
        String token = ECache.get(activity).getAsString("mfToken");
        if (token != null) {
            ApiService.autoLogin(activity, token, new ApiCallback<BaseResponse<AutoLogin>>() {
                @Override
                public void onSuccess(Response<BaseResponse<AutoLogin>> data) {
                    try {
                        // The server's signature is removed and the token added before re-signing,
                        // so the new signature covers the token rather than the old signature.
                        // This signed map is the login JSON the game receives.
                        Map<String, Object> dataMap = Object2map.objectToMap(data.body().getData());
                        if (dataMap == null) {
                            onFailed(null, new Throwable("Results is null"));
                            return;
                        }
                        dataMap.remove("signature");
                        dataMap.put("token", token);
                        String sign = Crypto.MakeSignature4(dataMap);
                        dataMap.put("signature", sign);
                        loginSuccess(JSON.toJSONString(dataMap));
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailed(null, e);
                    }
                }

                @Override
                public void onFailed(Call<BaseResponse<AutoLogin>> call, Throwable t) {
                    MLog.e("Auto login failure");
                    // If the automatic login fails, call the login interface again
                    if (silence) {
                        visitorLogin(activity);
                    } else {
                        openLogin(activity);
                    }
                }
            });
        } else {
            MLog.w("Token is null");
            if (silence) {
                visitorLogin(activity);
            } else {
                openLogin(activity);
            }
        }
    }

    /**
     * Does nothing when the server's assess_ctrl is "0". A null or empty package name falls back
     * to the caller's own package.
     */
    @UiThread
    public static void evaluateByStore(@NonNull Context context, @NonNull String packageName) {
        if (MFAppInfo.assess_ctrl.equals("0")) return;
        try {
            Uri marketUri = Uri.parse("market://details?id=" + (packageName == null || packageName.isEmpty() ? context.getPackageName() : packageName));
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            // Pinning the Play Store package stops other market apps from handling the URI. If the
            // Play Store is missing, the start throws and the exception is only printed.
            marketIntent.setPackage("com.android.vending");
            // NEW_TASK is needed so that a non-Activity context can start the store activity.
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(marketIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideNav(Context context) {
        try {
            // On KitKat and later the sticky immersive flag keeps the bars hidden after a swipe;
            // older versions use low-profile mode instead.
            int uiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            // A non-Activity context throws ClassCastException here, which is ignored and leaves
            // the UI unchanged.
            Activity activity = (Activity) context;
            activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        } catch (Exception ignored) {

        }
    }

    /**
     * The Android ID is stored synchronously, so the cloud data calls can check it right after
     * appInit. The advertising ID loads asynchronously, and its completion is posted as an ACTIVE
     * event.
     */
    private void initAndroidId(Context context) {
        MFAppInfo.androidId = AndroidUtil.getAndroidId(context);
        AdvertisingIdClient.InitAdvId(context, new AdvertisingIdClient.OnAdvertisingCallback() {
            @Override
            public void onComplete() {
                eventListener.onEvent(ACTIVE, 0, 0, "");
            }
        });
    }

    /**
     * Both login helpers post LOGIN events; on success the handler parses the JSON and records the
     * user.
     */
    public static void loginFailed(int messageCode, String msg) {
        if (eventListener != null)
            eventListener.onEvent(LOGIN, FAILED, messageCode, msg);
    }

    public static void loginSuccess(String jStr) {
        if (eventListener != null)
            eventListener.onEvent(LOGIN, SUCCESS, 0, jStr);
    }

    /**
     * Runs queryPurchases on the Timer's background thread so purchases left unfinished are picked
     * up while the game is in the foreground.
     */
    private void loopRequestPurchases(final Activity activity) {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                BillingManagerNew.getInstance(activity).queryPurchases();
            }
        };
        mTimer.schedule(mTimerTask, DELAY, PERIOD);
    }

    public static void openFeedback() {
        // Without a customer URL from MFInit, a localized warning toast is shown instead.
        if (MFAppInfo.customerUrl.isEmpty()) {
            String warn = AndroidUtil.getStringResource(mActivity, "warn_notice");
            Toast.makeText(mActivity, warn, Toast.LENGTH_SHORT).show();
            return;
        }
        String token = ECache.get(mActivity).getAsString("mfToken");

        Intent intent = new Intent(mActivity, MFActivity.class);
        String url;
        // When cs_ctrl is "0", which is also the default if the server omits it, the page gets the
        // cached token. Otherwise it gets identity parameters, with role falling back to the
        // username and server name falling back to the app ID.
        if ("0".equals(MFAppInfo.cs_ctrl)) {
            url = MFAppInfo.customerUrl + "?app_id=" + MFAppInfo.appId + "&token=" + token + "&device_type=0";
            // Both branches pass V as WEB with the URL under R; openLogin uses V LOGIN instead.
            intent.putExtra("V", MFActivity.WEB);
            intent.putExtra("R", url);
        } else {
            String role = MFAppInfo.role.isEmpty() ? MFAppInfo.userName : MFAppInfo.role;
            String sName = MFAppInfo.sName.isEmpty() ? MFAppInfo.appId : MFAppInfo.sName;
            url = MFAppInfo.customerUrl + "?app_id=" + MFAppInfo.appId + "&app_name=" + Uri.encode(AndroidUtil.getAppName(mActivity)) + "&sname=" + Uri.encode(sName) + "&role=" + Uri.encode(role) + "&uid=" + MFAppInfo.UID + "&username=" + Uri.encode(MFAppInfo.userName);
            intent.putExtra("V", MFActivity.WEB);
            intent.putExtra("R", url);
        }
        // SINGLE_TOP reuses an MFActivity already on top instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mActivity.startActivity(intent);
    }

    public static void openGameHub() {
        FloatManager.getInstance().openGameHub();
    }

    public static void openLogin(Context context) {
        Intent intent = new Intent(context, MFActivity.class);
        intent.putExtra("V", MFActivity.LOGIN);
        context.startActivity(intent);
    }

    public static void openUserCenter() {
        FloatManager.getInstance().openUserCenter();
    }

    private static void showNoticeDialog(Activity activity) {
        MFNoticeDialog dialog = new MFNoticeDialog(activity);
        dialog.show();
    }

    /**
     * mTimer stays null until the first onResume, hence the check.
     */
    private void stopLoopPurchases() {
        if (mTimer != null)
            mTimer.cancel();
    }

    /**
     * On success the new token is cached and autoLogin runs again, so it now finds the token and
     * finishes through the server. Every failure reports code 304.
     */
    private static void visitorLogin(final Activity activity) {
        ApiService.visitorLogin(new ApiCallback<BaseResponse<Register>>() {
            @Override
            public void onFailed(Call<BaseResponse<Register>> call, Throwable t) {
                MF.loginFailed(304, "Visitor login failure");
            }

            @Override
            public void onSuccess(Response<BaseResponse<Register>> data) {
                if (data == null || data.body() == null || data.body().getData() == null) {
                    MF.loginFailed(304, "Results is null");
                    return;
                }
                ECache.get(activity).put("mfToken", data.body().getData().token);
                // new_ equal to 1 marks a newly created account and triggers the sign-up event.
                if (data.body().getData().new_ == 1) {
                    EventInApp.signUpEvent(activity);
                }
                autoLogin(activity);
            }
        });
    }

    /**
     * Stores the Activity, keys and init callback in static state. It also registers the billing
     * listener so consumption results reach the payment callback, then requests server
     * configuration.
     */
    public void MFInit(Activity activity, String appId, String appKey, MInitCallback callback) {
        mActivity = activity;
        initCallback = callback;
        MFAppInfo.appId = appId;
        MFAppInfo.appKey = appKey;
        mProgressDialog = CProgressDialog.createDialog(activity);
        BillingManagerNew.getInstance(activity).setBillingUpdatesListener(billingUpdatesListener);
        ApiService.init(activity, new ApiCallback<BaseResponse<Init>>() {
            @Override
            public void onSuccess(Response<BaseResponse<Init>> data) {
                if (data.body() == null) {
                    eventListener.onEvent(INIT, FAILED, 101, "Results is null");
                    return;
                }
                // The payload is cached under K_INIT before the null check, so a null Init is
                // written too.
                ECache.get(activity).put(K_INIT, data.body().getData());
                Init initialize = data.body().getData();
                if (initialize == null) {
                    eventListener.onEvent(INIT, FAILED, 101, "Results is null");
                    return;
                }
                // Null fields become empty strings and the control flags default to "0", so later
                // equals and isEmpty calls on them never see null.
                MFAppInfo.facebookPage = initialize.facebook_page == null ? "" : initialize.facebook_page;
                MFAppInfo.customerUrl = initialize.customer == null ? "" : initialize.customer;
                MFAppInfo.userCenter = initialize.user_center == null ? "" : initialize.user_center;
                MFAppInfo.gameHubUrl = initialize.gamehub_url == null ? "" : initialize.gamehub_url;
                Notice notice = initialize.notice;
                if (notice != null) {
                    MFAppInfo.noticeContent = notice.content == null ? "" : notice.content;
                    MFAppInfo.mHref = notice.href == null ? "" : notice.href;
                    MFAppInfo.mForce = notice.force == null ? "" : notice.force;
                }
                MFAppInfo.cs_ctrl = initialize.cs_ctrl == null ? "0" : initialize.cs_ctrl;

                MFAppInfo.assess_ctrl = initialize.assess_ctrl == null ? "0" : initialize.assess_ctrl;

                MFAppInfo.gamehub_ctrl = initialize.gamehub_show == null ? "0" : initialize.gamehub_show;

                // Success is reported directly, not through the handler. isSendBox is set only
                // after the callback returns, and it is true when the server's sandbox_version
                // equals the installed version name.
                callback.onSuccess("Success");
                MFAppInfo.isSendBox = initialize.sandbox_version != null && initialize.sandbox_version.equals(AppUtils.getAppVersionName(activity));
            }

            @Override
            public void onFailed(Call<BaseResponse<Init>> call, Throwable t) {
                eventListener.onEvent(INIT, FAILED, 102, t.getMessage());
            }
        });
        // Data statistics initialization
        AnalyticsInitialize.getInstance().initializeGameAnalytics(activity);
        // XTJ event initialization
        ApiService.xtjInit(activity);
    }

    
    /**
     * Delegates to the three-argument overload with a built-in AppsFlyer key string.
     */
    public void appInit(Application mContext, String appId) {
        appInit(mContext, appId, "YOUR_APPSFLYER_DEV_KEY");
    }

    /**
     * Obtains the push token, starts AppsFlyer with debug logging on, and gives the network client
     * its context. It also stores the app ID and the Facebook app ID from manifest metadata, loads
     * device IDs and initialises Firebase.
     */
    public void appInit(Application mContext, String appId, String appsFlyerKey) {
        FcmPush.getToken(mContext);
        AppsFlyerLib.getInstance().setDebugLog(true);
        AppsFlyerLib.getInstance().init(appsFlyerKey, null, mContext);
        AppsFlyerLib.getInstance().start(mContext);
        RetrofitClient.mContext = mContext;
        MFAppInfo.appId = appId;
        MFAppInfo.FB_ID = AppInfo.getAppInfo(mContext, "com.facebook.sdk.ApplicationId");

        // Android ID
        initAndroidId(mContext);
        FirebaseApp.initializeApp(mContext);
    }

    
    public void configureGameAnalyticsKeyAndSecret(String gameKey, String secretKey) {
        AnalyticsInitialize.getInstance().configureGameAnalyticsKeyAndSecret(gameKey, secretKey);
    }

    
    public void configureTenJinApiKey(String tenjinApiKey) {
        AnalyticsInitialize.getInstance().configureTenJinApiKey(tenjinApiKey);
    }

    /**
     * The context must be an Activity because of the cast. On response code 0 it maps each in-app
     * product ID to its formatted one-time price, for example ["gem_1"] yields {"gem_1": "$0.99"};
     * any other code goes to onField with the debug message.
     */
    public void getManageSkuPriceInfo(@NonNull Context context, @NonNull ArrayList<String> ids, @NonNull OnSkuPriceInfoCallback callback) {
        BillingManagerNew.getInstance((Activity) context).querySkuDetailsAsync(BillingClient.ProductType.INAPP, ids, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Map<String, String> map = new HashMap<>();
                    for (ProductDetails details : list) {
                        map.put(details.getProductId(), details.getOneTimePurchaseOfferDetails().getFormattedPrice());
                    }
                    callback.onSuccess(map);
                } else {
                    callback.onField(new Throwable(billingResult.getDebugMessage()));
                }
            }
        });
    }

    /**
     * Checks preconditions, asks the server for an order, then opens GPBridgeActivity. The payment
     * callback fires later, when billingUpdatesListener posts a PAY event.
     */
    public void googleBilling(final Context context, final String sku, String price, String extra, final MPaymentCallback callback) {
        // Stored before any check, so it replaces an earlier callback even when this call returns
        // early. The two toast exits never invoke the callback.
        paymentCallback = callback;
        if (mActivity == null) {
            Toast.makeText(context, "Please init first!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(MFAppInfo.UID)) {
            Toast.makeText(context, "Please login first!", Toast.LENGTH_SHORT).show();
            return;
        }
        String token = ECache.get(context).getAsString("mfToken");
        if (token == null || token.isEmpty()) {
            if (paymentCallback != null) {
                paymentCallback.onFailed(1, "Token is empty");
            }
            return;
        }
        MFAppInfo.PRODUCT_PRICE = price;
        ApiService.getGpOrder(sku, token, extra, new ApiCallback<BaseResponse<GPOrder>>() {
            @Override
            public void onSuccess(Response<BaseResponse<GPOrder>> data) {
                if (data.body() == null || data.body().getData() == null) {
                    callback.onFailed(1, "Create order failed");
                    return;
                }
                // GPBridgeActivity receives the sku and, as extraData, the order ID returned by
                // the server.
                Intent intent = new Intent(context, GPBridgeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("sku", sku);
                intent.putExtra("extraData", data.body().getData().order_id);
                context.startActivity(intent);
            }

            @Override
            public void onFailed(Call<BaseResponse<GPOrder>> call, Throwable t) {
                // Code 1 means no order came back, and code 2 means the request itself failed.
                MLog.e("PAY_GET_ORDER", t.getMessage());
                callback.onFailed(2, t.getMessage());
            }
        });
    }

    public void hideFloatButton() {
        FloatManager.getInstance().hide();
    }

    
    /**
     * Defaults isInwardServer to true; the overloads below follow the same pattern.
     */
    public void logEvent(Context context, String eventName) {
        logEvent(context, eventName, true);
    }

    
    public void logEvent(Context context, String eventName, boolean isInwardServer) {
        // Casts the context, so a non-Activity context throws ClassCastException.
        EventInApp.logEvent((Activity) context, eventName, isInwardServer);
    }

    
    public void logEvent(Context context, String eventName, int valueToSum) {
        logEvent(context, eventName, valueToSum, true);
    }

    
    public void logEvent(Context context, String eventName, int valueToSum, boolean isInwardServer) {
        EventInApp.logEvent((Activity) context, eventName, valueToSum, isInwardServer);
    }

    
    /**
     * A null callback keeps the one registered earlier. silence false sends failures to the login
     * screen.
     */
    public void login(Activity activity, MLoginCallback callback) {
        if (callback != null)
        {
            MF.loginCallback = callback;
        }
        silence = false;
        autoLogin(activity);
    }

    
    /**
     * Unlike login, this replaces the callback even with null. silence true means failures end in
     * visitor login.
     */
    public void loginSilent(Activity activity, MLoginCallback callback) {
        MF.loginCallback = callback;
        silence = true;
        autoLogin(activity);
    }

    
    /**
     * The LOGOUT event is handled asynchronously, so UID and the cached token remain until the
     * handler runs.
     */
    public void logout(MLogoutCallback callback) {
        logoutCallback = callback;
        hideFloatButton();
        if (eventListener != null)
            eventListener.onEvent(LOGOUT, SUCCESS, 0, "Success");
    }

    
    /**
     * androidId is set by appInit, and appId is set by either appInit or MFInit. Code 2 covers
     * both precondition and network failures.
     */
    public void mfGetCacheDataWithQuery(String deviceId, String query, int page, MFSort sort, final MPullDataCallback callback) {
        if (MFAppInfo.androidId == null || MFAppInfo.androidId.isEmpty()) {
            callback.onFailure(2, "Call appInit first");
            return;
        }
        if (MFAppInfo.appId == null || MFAppInfo.appId.isEmpty()) {
            callback.onFailure(2, "Call MFInit first");
            return;
        }
        ApiService.pullGameData(deviceId, query, page, sort, new ApiCallback<BaseResponse<GameCacheData>>() {
            @Override
            public void onSuccess(Response<BaseResponse<GameCacheData>> data) {
                // 10020 is the success code for a pull; the more flag and the data list go to the
                // callback together. A pull that brings no data fails with the server's answer.
                if (data.body().getMessageCode() == 10020 && data.body().getData() != null) {
                    callback.onSuccess(data.body().getData().getMore(), data.body().getData().getData());
                } else {
                    callback.onFailure(data.body().getMessageCode(), data.body().getMessage());
                }
            }

            @Override
            public void onFailed(Call<BaseResponse<GameCacheData>> call, Throwable t) {
                callback.onFailure(2, t.getMessage());
            }
        });

    }

    
    public void mfSetCachedataWithCacheId(String deviceId, String cacheId, String data, final MPushDataCallback callback) {
        if (MFAppInfo.androidId == null || MFAppInfo.androidId.isEmpty()) {
            callback.onFailure(2, "Call appInit first");
            return;
        }
        if (MFAppInfo.appId == null || MFAppInfo.appId.isEmpty()) {
            callback.onFailure(2, "Call MFInit first");
            return;
        }
        ApiService.pushGameData(deviceId, cacheId, data, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(Response<BaseResponse> response) {
                // 10010 is the success code for a push; any other code is passed on with the
                // server's message.
                if (response.body().getMessageCode() == 10010) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(response.body().getMessageCode(), response.body().getMessage());
                }
            }

            @Override
            public void onFailed(Call<BaseResponse> call, Throwable t) {
                callback.onFailure(2, t.getMessage());
            }
        });

    }

    /**
     * Must pair with onResume; otherwise the polling timer keeps running in the background.
     */
    public void onPause(Context context) {
        stopLoopPurchases();

    }

    /**
     * Each call starts a new polling timer, so onPause must run between resumes to cancel the
     * previous one.
     */
    public void onResume(Context context) {
        EventInApp.getTenjin(context).connect();
        // Later calls that use mActivity, such as openFeedback and googleBilling, see the Activity
        // resumed most recently.
        mActivity = (Activity) context;
        loopRequestPurchases(mActivity);
    }

    public void openGroupPage(Context context, GroupType groupType) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        switch (groupType) {
            case facebook:
                List<String> packageNames = new ArrayList<>(1);
                packageNames.add("com.facebook.katana");
                if (AndroidUtil.searchPackageName(context, packageNames)) {
                    intent.setData(Uri.parse("fb://page/" + AndroidUtil.getMetaData(context, "com.facebook.PAGE_ID")));
                } else {
                    intent.setData(Uri.parse(AndroidUtil.getMetaData(context, "com.facebook.PAGE_URL")));
                }
                break;
            case discord:
                intent.setData(Uri.parse(AndroidUtil.getMetaData(context, "com.discord.PAGE_URL")));
                break;
        }
        // Only the facebook and discord cases set data on the intent.
        context.startActivity(intent);
    }

    
    /**
     * Switches the base URL that RetrofitClient uses, selected by hostType.
     */
    public void setEnv(MFHostType hostType) {
        RetrofitClient.setBaseUrl(hostType);
    }

    
    /**
     * Toggles the SDK's own logging together with GameAnalytics info and verbose logs.
     */
    public void setLogEnable(boolean enable) {
        MLog.init(enable);
        GameAnalytics.setEnabledInfoLog(enable);
        GameAnalytics.setEnabledVerboseLog(enable);
    }

    
    /**
     * Null or empty values are ignored, so the existing value stays; the other login appearance
     * setters do the same.
     */
    public void setLoginBackground(String url) {
        if (url == null || url.isEmpty())
            return;
        MFAppInfo.mfLoginBackground = url;
    }

    
    public void setLoginButtonLogo(String url) {
        if (url == null || url.isEmpty())
            return;
        MFAppInfo.mfLoginButtonLogo = url;
    }

    
    public void setLoginButtonText(String text) {
        if (text == null || text.isEmpty())
            return;
        MFAppInfo.mfLoginButtonText = text;
    }

    
    public void setLoginLogo(String url) {
        if (url == null || url.isEmpty())
            return;
        MFAppInfo.mfLoginLogo = url;
    }

    /**
     * Each share creates a new CallbackManager. Success, cancel or error reach the callback only
     * after the host forwards onActivityResult to shareResults.
     */
    public void shareImageToFacebook(Activity activity, Bitmap bitmap, MShareCallback callback) {
        shareCallback = callback;
        callbackManager = CallbackManager.Factory.create();
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        ShareDialog dialog = new ShareDialog(activity);
        dialog.show(content, ShareDialog.Mode.AUTOMATIC);
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                callback.onSuccess();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.onFailure(error.getMessage());
            }
        });
    }

    public void shareImageToFacebook(Activity activity, Uri imageUri, MShareCallback callback) {
        this.shareCallback = callback;
        Bitmap bitmap;
        try {
            // If decoding the image fails, the IOException is printed and reported to the callback.
            bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), imageUri);
            shareImageToFacebook(activity, bitmap, callback);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(e.getMessage());
        }
    }

    /**
     * Shared by all share methods, so the most recent share decides which callback shareResults
     * uses.
     */
    private MShareCallback shareCallback;

    public void shareImageToLine(Activity activity, Uri fileUri, MShareCallback callback) {
        this.shareCallback = callback;
        String uri;
        // KitKat and later resolve a file path through FileUtils.getFilePathFromUri; older
        // versions read the data column.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uri = FileUtils.getFilePathFromUri(activity, fileUri);
        } else {
            uri = FileUtils.getDataColumn(activity, fileUri, null, null);
        }
        Uri shareUri = Uri.parse("https://line.me/R/share?image=" + uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, shareUri);
        activity.startActivityForResult(intent, SHARE_LINE_REQUEST_CODE);
    }

    public void shareTextToLine(Activity activity, String message, MShareCallback callback) {
        this.shareCallback = callback;
        String encodeMessage = null;
        try {
            // Form-encodes the text, for example "hi there" becomes "hi+there".
            encodeMessage = URLEncoder.encode(message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Uri uri = Uri.parse("https://line.me/R/share?text=" + encodeMessage);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivityForResult(intent, SHARE_LINE_REQUEST_CODE);
    }

    /**
     * The host must call this from onActivityResult. A null shareCallback means no share was
     * started on this instance.
     */
    public void shareResults(int requestCode, int resultCode, Intent data) {
        if (shareCallback == null) {
            MLog.e("SHARE", "ShareCallback is null");
            return;
        }
        // A LINE share counts as success whatever resultCode it returns.
        if (requestCode == SHARE_LINE_REQUEST_CODE) {
            shareCallback.onSuccess();
            return;
        }
        // Only set once a Facebook share has been started
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @UiThread
    public void showEvaluationDialog(@NonNull Context context, String title, String content, String sureText, String cancelText, OnEvaluationDialogClickListener listener) {
        // Uses the same init and login guards as googleBilling.
        if (mActivity == null) {
            Toast.makeText(context, "Please init first!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(MFAppInfo.UID)) {
            Toast.makeText(context, "Please login first!", Toast.LENGTH_SHORT).show();
            return;
        }
        // When the server has turned rating off (assess_ctrl "0"), the listener hears onUnopened
        // instead of a dialog being shown.
        if (MFAppInfo.assess_ctrl.equals("0")) {
            listener.onUnopened();
        } else {
            EvaluationDialog dialog = new EvaluationDialog(context, title, content, sureText, cancelText, listener);
            dialog.show();
        }
    }

    public void showFloatButton(Context context) {
        FloatManager.getInstance().show(context);
    }

    /**
     * All string arguments must be non-null because isEmpty is called on them. Empty values fall
     * back to "S1" for the server ID, the app ID for the server name and the username for the
     * role.
     */
    public void updateUserInfo(Context context, String sId, String sName, String role, boolean isNewRole) {
        MFAppInfo.sId = sId.isEmpty() ? "S1" : sId;

        MFAppInfo.sName = sName.isEmpty() ? MFAppInfo.appId : sName;

        MFAppInfo.role = role.isEmpty() ? MFAppInfo.userName : role;

        MFAppInfo.isNewRole = isNewRole;

        // Reports an "entered" event with the new-role flag sent as "1" or "0".
        ApiService.xtjEvent(context, "entered", isNewRole ? "1" : "0");
    }

    /**
     * Receives the product-to-price map from getManageSkuPriceInfo, or a Throwable carrying the
     * billing debug message through onField.
     */
    public interface OnSkuPriceInfoCallback {
        void onSuccess(Map<String, String> dataMap);

        void onField(Throwable throwable);
    }

}
