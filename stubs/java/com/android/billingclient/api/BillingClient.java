// Stand-in for Google Play Billing 4.x (com.android.billingclient.api), a store service (the served
// 4.0.0 would bind to a Play Store that is not there). It answers UNPAID and talks to no store: products asked for get details made from their ids (price PRICE);
// purchase queries return no purchases; a billing flow never completes (USER_CANCELED, no purchases,
// to the PurchasesUpdatedListener). Nothing in main code, no setting, property, file or date, turns it
// to paid.
// Test seam: the static field purchaseHandler. Only test code may set it, to a PurchaseHandler whose
// answers include completed purchases (build them with Purchase's public constructor); a test resets
// it to UNPAID when done.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {}
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {}
    }

    /** What the store answers. Every default answer is "nothing bought". */
    public interface PurchaseHandler {
        /** Purchases that a billing flow for this product completes; empty means not completed. */
        default List<Purchase> purchase(SkuDetails product) {
            return Collections.emptyList();
        }

        /** Purchases owned of this SkuType. */
        default List<Purchase> owned(String skuType) {
            return Collections.emptyList();
        }
    }

    public static final PurchaseHandler UNPAID = new PurchaseHandler() {};
    /** Test seam only: main code never sets it. */
    public static PurchaseHandler purchaseHandler = UNPAID;

    public static final String PRICE = "$4.99";

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {}

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        connected = false;
    }

    private BillingResult result() {
        return connected ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is disconnected.");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        BillingResult result = result();
        List<SkuDetails> details = null;
        if (connected) {
            details = new ArrayList<>();
            for (String sku : params.skus) {
                details.add(new SkuDetails(sku, params.type, PRICE));
            }
        }
        responseListener.onSkuDetailsResponse(result, details);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        BillingResult result = result();
        responseListener.onQueryPurchasesResponse(result,
                connected ? new ArrayList<>(purchaseHandler.owned(skuType)) : Collections.emptyList());
    }

    /** No store UI: the flow's outcome goes to the PurchasesUpdatedListener at once and is returned. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = result();
        List<Purchase> bought = null;
        if (connected) {
            List<Purchase> answer = purchaseHandler.purchase(params.skuDetails);
            if (answer == null || answer.isEmpty()) {
                result = new BillingResult(BillingResponseCode.USER_CANCELED, "Purchase not completed.");
            } else {
                bought = new ArrayList<>(answer);
            }
        }
        listener.onPurchasesUpdated(result, bought);
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(result());
    }
}
