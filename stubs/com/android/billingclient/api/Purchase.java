/*
 * Stand-in for a Google Play purchase: every field is read from the purchase JSON it was built
 * from. Two purchases are equal when their JSON and signature are.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mJson;

    public Purchase(String originalJson, String signature) throws JSONException {
        mOriginalJson = originalJson;
        mSignature = signature;
        mJson = new JSONObject(originalJson);
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray ids = mJson.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                skus.add(ids.optString(i));
            }
        } else if (mJson.has("productId")) {
            skus.add(mJson.optString("productId"));
        }
        return skus;
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken");
    }

    public long getPurchaseTime() {
        return mJson.optLong("purchaseTime");
    }

    public int getPurchaseState() {
        // JSON with no purchaseState reads as 1 and so gives UNSPECIFIED_STATE in this stub. The
        // library reports any state other than 4 as PURCHASED.
        switch (mJson.optInt("purchaseState", 1)) {
            case 0:
                return PurchaseState.PURCHASED;
            case 4:
                return PurchaseState.PENDING;
            default:
                return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    public boolean isAcknowledged() {
        return mJson.optBoolean("acknowledged", false);
    }

    public String getDeveloperPayload() {
        return mJson.optString("developerPayload");
    }

    public String getOrderId() {
        return mJson.optString("orderId");
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Purchase)) return false;
        Purchase other = (Purchase) o;
        return mOriginalJson.equals(other.mOriginalJson) && String.valueOf(mSignature).equals(String.valueOf(other.mSignature));
    }

    @Override
    public int hashCode() {
        return mOriginalJson.hashCode();
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + mOriginalJson;
    }
}
