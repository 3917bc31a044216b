/*
 * Wraps the Play Billing client in one shared instance tied to an activity. googleBilling stores
 * the server order id in default SharedPreferences under the product id, looks the product up
 * first as in-app and then as a subscription, and launches the billing flow. Every request goes
 * through executeServiceRequest, which connects first when no connection is recorded. Results
 * reach onPurchasesUpdated; purchased, unacknowledged items are sent to the server with their JSON
 * and signature. An "ok" reply consumes the purchase and clears the stored id, and other failures
 * upload a log that may also consume. getInstance must precede getManager, and a listener must be
 * set before callbacks fire.
 */
package com.dorvafen.mfsdk.google;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.dorvafen.mfsdk.base.ApiService;
import com.dorvafen.mfsdk.base.MF;
import com.dorvafen.mfsdk.base.MFAppInfo;
import com.dorvafen.mfsdk.client.ApiCallback;
import com.dorvafen.mfsdk.entry.BaseResponse;
import com.dorvafen.mfsdk.event.EventInApp;
import com.dorvafen.mfsdk.tools.MLog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporary states/data if needed
 */
public class BillingManagerNew implements PurchasesUpdatedListener {
    // Default value of mBillingClientResponseCode until BillingManager was not yet initialized
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    /**
     * Log tag used by every message in this class.
     */
    private static final String TAG = "BillingManager";

    /**
     * A reference to BillingClient
     **/
    private BillingClient mBillingClient;

    /**
     * Context for the billing client and preferences, and the activity that launchBillingFlow runs
     * on.
     */
    private final Activity mActivity;

    /**
     * Purchases seen since the last query. handlePurchase fills it without duplicates, and
     * onQueryPurchasesFinished clears it before the queried list is replayed.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();


    private static final String BASE_64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";


    /** Tracks tokens of purchases that were already consumed. Used in {@link #consumeAsync} method
     * for keeping track of purchases currently in the process of being consumed. **/
    private Set<String> mTokensToBeConsumed;

    /**
     * Callbacks will be done on this listener
     */
    private BillingUpdatesListener mBillingUpdatesListener;

    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */
    public interface BillingUpdatesListener {
        /**
         * Called after each successful setup, before the request that triggered the connection
         * runs.
         */
        void onBillingClientSetupFinished();

        /**
         * Receives the whole accumulated mPurchases list, not only the batch that triggered the
         * update.
         */
        void onPurchasesUpdated(List<Purchase> purchases);

        /**
         * Called only after a consume returns OK, with the token reported by the billing client.
         */
        void onConsumeFinished(String token, @BillingClient.BillingResponseCode int result);

        /**
         * Called for user cancellation and unrecognized codes; ITEM_ALREADY_OWNED starts a
         * purchase query instead.
         */
        void onError(@BillingClient.BillingResponseCode int result, String errMessage);

    }

    public interface ServiceConnectedListener {
        void onServiceConnected(@BillingClient.BillingResponseCode int resultCode);
    }

    /**
     * Skips acknowledged purchases. It takes the order id from the developer payload, or from
     * preferences keyed by the first sku when the payload is empty. Only a non-empty id is sent
     * for server verification; otherwise just a log is uploaded.
     */
    private void dealPaySuccess(Purchase purchase) {
        if (purchase.isAcknowledged()) {
            //正在消耗中
            MLog.i(TAG, "Purchase was already scheduled to be consumed...");
            return;
        }
        String sendOrderId = purchase.getDeveloperPayload();

        if (sendOrderId.isEmpty()) {
            sendOrderId = loadOrderId(purchase.getSkus().get(0), "");
        }

        if (sendOrderId != null && !sendOrderId.isEmpty()) {
            String finalSendOrderId = sendOrderId;
            // The server receives the purchase's original JSON, its signature and the order id.
            ApiService.notifyGp2(purchase.getOriginalJson(), purchase.getSignature(), finalSendOrderId, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //回调失败时上传日志
                    MLog.e(TAG, "DealPayFailed message: " + e.getMessage());
                    uploadLog(purchase, "Deal pay result is not ok");

                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    // The body must equal "ok" exactly; any other text, including added
                    // whitespace, takes the failure branch and uploads a log.
                    String m = response.body().string();
                    if (m.equals("ok")) {
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        // The first sku is passed as the key, so a successful consume blanks the
                        // order id saved for that product.
                        consumeAsync(consumeParams, purchase.getSkus().get(0));
                        // PRODUCT_PRICE must hold a number. parseDouble throws otherwise, which
                        // skips the event and log calls below, although the consume has already
                        // been requested.
                        double originPrice = Double.parseDouble(MFAppInfo.PRODUCT_PRICE);
                        EventInApp.payEvent(getContext(), finalSendOrderId, purchase, originPrice);
                        MLog.i(TAG, "DealPaySuccess");
                        // Reports the success event for the first sku of the purchase.
                        MF.eventListener.onEvent(3, 0, 1, purchase.getSkus().get(0));
                    } else {
                        //校验失败时上传日志
                        MF.eventListener.onEvent(3, 1, -1, "Verify order fail:" + purchase.getSkus().get(0));
                        uploadLog(purchase, "Deal pay result is not ok");
                    }
                }
            });
        } else {
            //读不到唯一id时，需要上传日志
            uploadLog(purchase, "Order id do not exist");
        }
    }

    /**
     * Result code of the latest setup attempt; it stays -1 until the first setup callback.
     */
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    /**
     * Whether the billing service is currently connected.
     */
    private boolean mIsServiceConnected;

    /**
     * Shared instance created by getInstance; it keeps the activity from the first call.
     */
    private static BillingManagerNew mBillingManager;

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {

        // With OK and a list, each purchase is recorded and sent on to verification. The listener
        // is then notified at once with mPurchases, while the server calls started by
        // handlePurchase are still running.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
            mBillingUpdatesListener.onPurchasesUpdated(mPurchases);
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            mBillingUpdatesListener.onError(result.getResponseCode(), result.getDebugMessage());
            MLog.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            //说明订单已完成, 消耗订单
            queryPurchases();
        } else {
            MLog.i(TAG, "onPurchasesUpdated() got unknown responseCode: " + result.getResponseCode());
            mBillingUpdatesListener.onError(result.getResponseCode(), result.getDebugMessage());
        }
    }

    /**
     * Not synchronized; the activity passed by the first caller is kept and later arguments are
     * ignored.
     */
    public static BillingManagerNew getInstance(Activity activity) {
        if (mBillingManager == null) {
            mBillingManager = new BillingManagerNew(activity);
        }
        return mBillingManager;
    }

    /**
     * Returns null until getInstance has created the instance.
     */
    public static BillingManagerNew getManager() {
        return mBillingManager;
    }

    public Context getContext() {
        return mActivity;
    }

    /**
     * Parses the payload as JSON, sets "developerPayload" to the order id and returns the
     * re-serialized text. For example, "{}" with "A1" gives {"developerPayload":"A1"}. On
     * malformed JSON the input comes back unchanged.
     */
    private String addPayload(String orderInfoPayload, String orderId) {
        try {
            JSONObject json = new JSONObject(orderInfoPayload);
            json.put("developerPayload", orderId);
            orderInfoPayload = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderInfoPayload;
    }


    /**
     * Builds the client with this object as purchase listener and pending purchases enabled, but
     * does not connect; the first request through executeServiceRequest starts the connection.
     */
    public BillingManagerNew(Activity activity) {
        MLog.d(TAG, "Creating Billing client.");
        mActivity = activity;
        mBillingClient = BillingClient.newBuilder(mActivity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Returns the static instance, not this, so the result is null when only the public
     * constructor has been used.
     */
    public BillingManagerNew setBillingUpdatesListener(BillingUpdatesListener listener) {
        mBillingUpdatesListener = listener;
        return mBillingManager;
    }

    /**
     * Start a service connection to Billing client
     *
     * @param executeOnSuccess action that will be executed once connection to Billing client was
     *                          successful. Can be null.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        MLog.d(TAG, "Starting setup.");

        mBillingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult result) {
                int responseCode = result.getResponseCode();
                MLog.d(TAG, "Setup finished. Response code: " + responseCode);

                // Only OK marks the service connected and runs the waiting action. Any other code
                // only records the code, so that action is not run.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    mBillingUpdatesListener.onBillingClientSetupFinished();
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                // Recorded for every setup result, after the listener and the waiting action have
                // run.
                mBillingClientResponseCode = responseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag makes the next executeServiceRequest start a new connection.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Query in-app purchases, and subscriptions when they are supported, and report the
     * combined result through onPurchasesUpdated
     */
    public void queryPurchases() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Elapsed times in both logs are measured from the start of this runnable.
                long time = System.currentTimeMillis();
                QueryPurchasesParams queryPurchases = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
                mBillingClient.queryPurchasesAsync(queryPurchases,
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(@NonNull BillingResult responseCode, @NonNull List<Purchase> res) {
                                MLog.i(TAG, "Querying purchasesResult code: "
                                        + responseCode.getResponseCode()
                                        + " res: " + res.size());
                                MLog.i(TAG, "Querying purchases elapsed time: "
                                        + (System.currentTimeMillis() - time) + "ms");

                                // The subscription query runs only after the in-app query returns,
                                // and its list is appended to the in-app list.
                                if (areSubscriptionsSupported()) {
                                    QueryPurchasesParams querySubscriptions = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
                                    mBillingClient.queryPurchasesAsync(querySubscriptions,
                                            new PurchasesResponseListener() {
                                                @Override
                                                public void onQueryPurchasesResponse(@NonNull BillingResult responseCode, @NonNull List<Purchase> input) {
                                                    MLog.i(TAG, "Querying subscriptions result code: "
                                                            + responseCode.getResponseCode()
                                                            + " res: " + input.size());
                                                    MLog.i(TAG, "Querying purchases and subscriptions elapsed time: "
                                                            + (System.currentTimeMillis() - time) + "ms");
                                                    res.addAll(input);
                                                    // The result code passed on is the subscription
                                                    // query's, so a failed in-app query with a
                                                    // successful subscription query still reaches the OK
                                                    // branch.
                                                    onQueryPurchasesFinished(responseCode, res);
                                                }
                                            });
                                } else {
                                    onQueryPurchasesFinished(responseCode, res);
                                }
                            }
                        });

            }
        });
    }

    /**
     * Handle a result from querying of purchases and report an updated list to the listener
     */
    private void onQueryPurchasesFinished(BillingResult responseCode, List<Purchase> res) {
        MLog.w(TAG, "Billing client was null or result code (" + responseCode.getResponseCode()
                + ") was bad - quitting");
        // The list is cleared first, so after the replay below it holds only the queried
        // purchases. With an OK code each one goes through handlePurchase again.
        mPurchases.clear();
        onPurchasesUpdated(responseCode, res);
    }

    /**
     * Handle purchase
     */
    private void handlePurchase(Purchase purchase) {
        MLog.d(TAG, "HandlePurchase : Got a purchase: " + purchase);
        // Relies on Purchase.equals to keep the list free of duplicates.
        if (!mPurchases.contains(purchase)) {
            mPurchases.add(purchase);
        }
        // Verification runs even when the purchase was already in the list, so a repeated report
        // repeats the server call unless the purchase is acknowledged.
        verifyValidDate(purchase);
    }

    private void uploadLog(Purchase purchase, String message) {
        // Read from preferences under the first sku; after a successful consume this gives the
        // empty string stored there.
        String orderId = loadOrderId(purchase.getSkus().get(0), "");
        ApiService.uploadLog(purchase.getOriginalJson(), purchase.getSignature(), orderId, purchase.getPurchaseTime(), message, new ApiCallback<BaseResponse>() {
            @Override
            public void onFailed(retrofit2.Call call, Throwable t) {
                MLog.e(TAG, t.getMessage());
            }

            @Override
            public void onSuccess(retrofit2.Response<BaseResponse> response) {
                try {
                    // Only message code 10770 leads to consumption, and only for unacknowledged
                    // purchases; every other code does nothing further.
                    switch (response.body().getMessageCode()) {
                        case 10770:
                            MLog.i(TAG, "Upload log success");
                            if (!purchase.isAcknowledged()) {
                                ConsumeParams consumeParams =
                                        ConsumeParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                consumeAsync(consumeParams, purchase.getSkus().get(0));
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Any exception thrown while reading the response is logged and swallowed.
                    MLog.e(TAG, e.getMessage());
                }
            }
        });
    }


    private void verifyValidDate(Purchase purchase) {
        // Pending and unspecified purchases stop here; only PURCHASED ones are sent for server
        // verification.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        //格式化购买时间
        Date curDate = new Date(purchase.getPurchaseTime());
        // The formatted time is used only for the log line below.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        MLog.i(TAG, "chaseTime: " + simpleDateFormat.format(curDate));

        //开始处理支付成功数据
        MLog.i(TAG, "Start deal pay success");
        dealPaySuccess(purchase);
    }

    /**
     * 消耗订单
     */
    public void consumeAsync(final ConsumeParams consumeParams, final String orderId) {
        // If we've already scheduled to consume this token - no action is needed

        if (mTokensToBeConsumed == null) {
            // A token enters the set only in the success callback below. The check therefore skips
            // tokens whose consume already succeeded, not ones still in flight.
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(consumeParams.getPurchaseToken())) {
            MLog.i(TAG, "ConsumeAsync : Token was already scheduled to be consumed - skipping...");
            return;
        }
        // Generating Consume Response listener
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Remember the consumed token and clear the stored order id
                    mTokensToBeConsumed.add(consumeParams.getPurchaseToken());
                    // orderId here holds the sku the callers pass, so this stores "" under that
                    // product and later loads find no order id.
                    saveOrderId(orderId, "");

                    // Report purchase token just in case of further needs to handle it on UI
                    mBillingUpdatesListener.onConsumeFinished(purchaseToken, result.getResponseCode());
                }

            }
        };

        // Creating a runnable from the request to use it inside our connection retry policy below
        final Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                // Consume the purchase async
                mBillingClient.consumeAsync(consumeParams, onConsumeListener);
            }
        };

        // Runs now if connected, otherwise after a successful reconnect.
        executeServiceRequest(consumeRequest);
    }


    /**
     * Rebuilds a Purchase from each in-app history record and replays the list through
     * onPurchasesUpdated. Records whose JSON fails to parse are logged and left out, and a non-OK
     * result or null list produces no callback.
     */
    public void queryPurchasesHistory() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                QueryPurchaseHistoryParams queryPurchaseHistoryParams =
                        QueryPurchaseHistoryParams.newBuilder()
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build();

                mBillingClient.queryPurchaseHistoryAsync(
                        queryPurchaseHistoryParams,
                        new PurchaseHistoryResponseListener() {
                            @Override
                            public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                                    List<Purchase> purchases = new ArrayList<>();
                                    for (PurchaseHistoryRecord purchaseHistoryRecord : list) {
                                        try {
                                            Purchase purchase = new Purchase(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature());
                                            purchases.add(purchase);
                                        } catch (JSONException e) {
                                            MLog.e("Purchase JSONException", e.getMessage());
                                        }
                                    }

                                    onPurchasesUpdated(billingResult, purchases);
                                }
                            }
                        });
            }
        });
    }


    /**
     * Check whether subscriptions are supported.
     */
    public boolean areSubscriptionsSupported() {
        // Synchronous check against the current client; any non-OK code is logged and counts as
        // unsupported.
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        int responseCode = billingResult.getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            MLog.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Query sku details
     */
    public void querySkuDetailsAsync(@BillingClient.ProductType final String productType,
                                     final List<String> skuList, final ProductDetailsResponseListener listener) {
        // Creating a runnable from the request to use it inside our connection retry policy below
        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                // Query the purchase async
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>(skuList.size());
                for (String productId : skuList) {
                    productList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(productType)
                            .build()
                    );
                }
                QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
                mBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(@NonNull BillingResult billingResult, List<ProductDetails> list) {
                                // The caller's listener receives the result and list unchanged.
                                listener.onProductDetailsResponse(billingResult, list);
                            }
                        });
            }
        };

        executeServiceRequest(queryRequest);
    }

    /**
     * Start a purchase flow
     */
    public void initiatePurchaseFlow(final List<ProductDetails> skuDetails, final @BillingClient.ProductType String billingType) {
        // Passes null for oldSkus, which affects only the log line.
        initiatePurchaseFlow(skuDetails, null, billingType);
    }

    /**
     * Start a purchase flow; oldSkus is only reported in the log
     */
    public void initiatePurchaseFlow(final List<ProductDetails> skuDetails, final ArrayList<String> oldSkus,
                                     final @BillingClient.ProductType String billingType) {
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                MLog.d(TAG, "Launching in-app purchase flow. Replace old SKU? " + (oldSkus != null));

                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>(skuDetails.size());
                for (ProductDetails productDetails : skuDetails) {
                    productDetailsParamsList.add(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .build()
                    );
                }


                // Only the product details are set, so the order id does not travel with the
                // purchase; dealPaySuccess recovers it from the payload or from preferences.
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();

                // Launch the billing flow
                mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
            }
        };

        executeServiceRequest(purchaseFlowRequest);
    }

    /**
     * Clean resources
     */
    public void destroy() {
        MLog.d(TAG, "Destroying the manager.");

        // The connection is ended and the reference dropped only when the client reports ready;
        // otherwise both are kept.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * For example, googleBilling("gem_100", "A1") stores "A1" under "gem_100" and queries it as
     * in-app. If that errors or returns nothing, it queries it as a subscription. If that also
     * fails, event (3, 1) is sent with the subscription query's code and message.
     */
    public void googleBilling(String pid, String orderId) {
        saveOrderId(pid, orderId);
        List<String> skuList = new ArrayList<>();
        skuList.add(pid);
        querySkuDetailsAsync(BillingClient.ProductType.INAPP, skuList, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> skuDetailsList) {
                // Try in-app products first, then fall back to subscriptions
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !skuDetailsList.isEmpty()) {
                    initiatePurchaseFlow(skuDetailsList, BillingClient.ProductType.INAPP);
                } else {
                    querySkuDetailsAsync(BillingClient.ProductType.SUBS, skuList, new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> skuDetailsList) {
                            // Process the result.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !skuDetailsList.isEmpty()) {
                                initiatePurchaseFlow(skuDetailsList, BillingClient.ProductType.SUBS);
                            } else {
                                // The event is sent only when a global event listener has been
                                // set.
                                if (MF.eventListener != null)
                                    MF.eventListener.onEvent(MF.PAY, MF.FAILED, billingResult.getResponseCode(), billingResult.getDebugMessage());
                            }
                        }
                    });
                }


            }
        });
    }

    /**
     * When connected, the runnable runs at once on the caller's thread. Otherwise a new connection
     * is started and the runnable runs only if setup returns OK. Each call made while disconnected
     * starts its own connection.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    /**
     * Response code of the last billing client setup
     */
    public int getBillingClientResponseCode() {
        // Returns -1 until the first setup finishes, then the latest setup code, whether OK or
        // not.
        return mBillingClientResponseCode;
    }

    /**
     * Stores the order id under the product id. apply writes in the background, and an empty value
     * marks the id as used. Returns false only when no preferences are available.
     */
    private boolean saveOrderId(String id, String sendOrderId) {
        SharedPreferences sharelogin = PreferenceManager.getDefaultSharedPreferences(mActivity);
        if (sharelogin != null) {
            SharedPreferences.Editor editor = sharelogin.edit();
            editor.putString(id, sendOrderId);
            editor.apply();
            return true;
        }
        return false;
    }


    /**
     * Returns the stored order id, or defaultValue when the key is absent or no preferences are
     * available.
     */
    private String loadOrderId(String id, String defaultValue) {
        SharedPreferences sharelogin = PreferenceManager.getDefaultSharedPreferences(mActivity);
        if (sharelogin != null) {
            return sharelogin.getString(id, defaultValue);
        }
        return defaultValue;
    }


}
