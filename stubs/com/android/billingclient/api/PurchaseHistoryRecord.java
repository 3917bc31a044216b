/* Stand-in for a Google Play purchase history record: its purchase JSON and signature. */
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String mOriginalJson;
    private final String mSignature;

    public PurchaseHistoryRecord(String originalJson, String signature) {
        mOriginalJson = originalJson;
        mSignature = signature;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
