package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing 1.x's SkuDetails (see BillingClient): the product's JSON as Play
 * gives it, printed as "SkuDetails: {json}" like the real one.
 */
public class SkuDetails {
    private final String originalJson;
    private final String sku;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        originalJson = jsonSkuDetails;
        sku = new JSONObject(jsonSkuDetails).optString("productId");
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
