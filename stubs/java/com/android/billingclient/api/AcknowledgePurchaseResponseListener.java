// Stand-in for Google Play Billing 4.x (com.android.billingclient.api), a store service; see BillingClient.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
