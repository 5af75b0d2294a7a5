// Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here serves:
// only what the app calls. It answers unpaid; purchases exist only when a test puts them in BillingClient.owned.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getPrice() {
        return json.optString("price");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SkuDetails && originalJson.equals(((SkuDetails) o).originalJson);
    }

    @Override
    public int hashCode() {
        return originalJson.hashCode();
    }
}
