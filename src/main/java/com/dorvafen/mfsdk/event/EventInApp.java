/*
 * In-app events: every event goes to AppsFlyer; logEvent with isInwardServer true also sends it
 * to the server's event log. Also sets the AppsFlyer customer id and hands out the Tenjin
 * instance keyed by the configured Tenjin API key.
 */
package com.dorvafen.mfsdk.event;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.dorvafen.mfsdk.analytics.AnalyticsInitialize;
import com.dorvafen.mfsdk.base.ApiService;
import com.dorvafen.mfsdk.base.MFAppInfo;
import com.tenjin.android.TenjinSDK;

import java.util.HashMap;
import java.util.Map;

public class EventInApp {

    /**
     * Key of the value in a valued event, both for AppsFlyer and in the server's event data.
     */
    private static final String VALUE = "value";

    /**
     * Names the logged-in user (MFAppInfo.UID) as AppsFlyer's customer user id.
     */
    public static void setCustomer() {
        AppsFlyerLib.getInstance().setCustomerUserId(MFAppInfo.UID);
    }

    public static void logEvent(Activity activity, String eventName, boolean isInwardServer) {
        AppsFlyerLib.getInstance().logEvent(activity, eventName, new HashMap<String, Object>());
        if (isInwardServer) {
            ApiService.simpleEventLog(eventName);
        }
    }

    /**
     * The value travels as {"value": valueToSum}.
     */
    public static void logEvent(Activity activity, String eventName, int valueToSum, boolean isInwardServer) {
        Map<String, Object> map = new HashMap<>();
        map.put(VALUE, valueToSum);
        AppsFlyerLib.getInstance().logEvent(activity, eventName, map);
        if (isInwardServer) {
            ApiService.eventLog(eventName, map);
        }
    }

    /**
     * A newly created account.
     */
    public static void signUpEvent(Activity activity) {
        AppsFlyerLib.getInstance().logEvent(activity, AFInAppEventType.COMPLETE_REGISTRATION, new HashMap<String, Object>());
    }

    /**
     * A verified purchase: price in MFAppInfo.CURRENCY_CODE, the first product id and the
     * server's order id.
     */
    public static void payEvent(Context context, String orderId, Purchase purchase, double price) {
        Map<String, Object> map = new HashMap<>();
        map.put(AFInAppEventParameterName.REVENUE, price);
        map.put(AFInAppEventParameterName.CURRENCY, MFAppInfo.CURRENCY_CODE);
        map.put(AFInAppEventParameterName.CONTENT_ID, purchase.getSkus().get(0));
        map.put(AFInAppEventParameterName.ORDER_ID, orderId);
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.PURCHASE, map);
    }

    public static TenjinSDK getTenjin(Context context) {
        return TenjinSDK.getInstance(context, AnalyticsInitialize.getInstance().getTenjinApiKey());
    }
}
