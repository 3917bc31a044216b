/* Stand-in for Google Play Billing's owned purchases query: the product type asked for. */
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    private String mProductType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryPurchasesParams mParams = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            mParams.mProductType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            return mParams;
        }
    }
}
