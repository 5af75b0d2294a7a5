// Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here serves:
// only what the app calls. It answers unpaid; purchases exist only when a test puts them in BillingClient.owned.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {

    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
