package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing 1.x's PurchasesUpdatedListener (see BillingClient).
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(@BillingClient.BillingResponse int responseCode, List<Purchase> purchases);
}
