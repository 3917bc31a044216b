/* Stand-in for Google Play Billing's purchase history query: the product type asked for. */
package com.android.billingclient.api;

public final class QueryPurchaseHistoryParams {
    private String mProductType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryPurchaseHistoryParams mParams = new QueryPurchaseHistoryParams();

        public Builder setProductType(String productType) {
            mParams.mProductType = productType;
            return this;
        }

        public QueryPurchaseHistoryParams build() {
            return mParams;
        }
    }
}
