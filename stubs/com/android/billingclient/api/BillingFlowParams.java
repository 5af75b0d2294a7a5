// Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here serves:
// only what the app calls. It answers unpaid; purchases exist only when a test puts them in BillingClient.owned.
package com.android.billingclient.api;

public final class BillingFlowParams {

    private SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            if (params.skuDetails == null) {
                throw new IllegalArgumentException("SkuDetails must be provided.");
            }
            return params;
        }
    }
}
