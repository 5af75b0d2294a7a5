// Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here serves:
// only what the app calls. It answers unpaid; purchases exist only when a test puts them in BillingClient.owned.
package com.android.billingclient.api;

public final class ConsumeParams {

    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
