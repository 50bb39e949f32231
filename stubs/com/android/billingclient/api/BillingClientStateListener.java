package com.android.billingclient.api;

/**
 * Stand-in for Play Billing 1.x's BillingClientStateListener (see BillingClient).
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode);

    void onBillingServiceDisconnected();
}
