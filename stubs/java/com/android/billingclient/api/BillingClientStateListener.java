// Stand-in for Google Play Billing 4.x (com.android.billingclient.api), a store service; see BillingClient.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
