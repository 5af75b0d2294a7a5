// Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here serves:
// only what the app calls. It answers unpaid; purchases exist only when a test puts them in BillingClient.owned.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryRecord {

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public PurchaseHistoryRecord(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return json.optString("productId");
    }
}
