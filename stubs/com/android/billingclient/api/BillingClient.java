/*
 * Stand-in for the Google Play Billing client, answering as a store with nothing paid: setup
 * succeeds, product details come from a small catalogue of in-app products (an empty list for
 * other ids and types), no purchases are owned, consumes succeed, and a billing flow answers as a
 * player who closes the purchase sheet without paying (USER_CANCELED). Async results are posted
 * to the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    /** The store's in-app products: id -> {name, formatted price}. */
    private static final Map<String, String[]> CATALOGUE = new HashMap<>();

    static {
        CATALOGUE.put("gem_100", new String[]{"100 gems", "$0.99"});
        CATALOGUE.put("gem_500", new String[]{"500 gems", "$4.99"});
        CATALOGUE.put("gem_1200", new String[]{"1200 gems", "$9.99"});
    }

    private final PurchasesUpdatedListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * The context is ignored in this stub, while the library's client uses it to connect to Google
     * Play.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public void startConnection(final BillingClientStateListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        mReady = false;
    }

    /**
     * Every feature is reported as supported here. The library answers per feature, for example
     * FEATURE_NOT_SUPPORTED where subscriptions are unavailable.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK, "");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final List<ProductDetails> known = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.mProductList) {
            String[] entry = CATALOGUE.get(product.mProductId);
            if (entry != null && ProductType.INAPP.equals(product.mProductType)) {
                known.add(new ProductDetails(product.mProductId, entry[1]));
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), known);
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), new ArrayList<Purchase>());
            }
        });
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, final PurchaseHistoryResponseListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), new ArrayList<PurchaseHistoryRecord>());
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result(BillingResponseCode.OK, ""), params.getPurchaseToken());
            }
        });
    }

    /**
     * No purchase screen is shown. The call returns OK at once, and the cancel result reaches the
     * builder's listener later on the main looper, whereas the library opens Google Play's
     * purchase UI over the activity.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String name = CATALOGUE.get(params.mProductDetailsParamsList.get(0).mProductDetails.getProductId())[0];
        final BillingResult cancelled = result(BillingResponseCode.USER_CANCELED, "The purchase sheet of " + name + " was closed without paying");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onPurchasesUpdated(cancelled, null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Nothing is checked here. The library's build throws IllegalArgumentException when no
         * purchases listener was set or pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }
}
