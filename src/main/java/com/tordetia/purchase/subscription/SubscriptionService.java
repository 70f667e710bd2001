/*
 * Reads the subscription status from the server and sends the store's current subscription
 * purchase to the server for verification. updateStatus chains three asynchronous steps: billing
 * setup, then a subscription purchase query, then a verify call, each started only from the
 * previous step's success callback.
 */
package com.tordetia.purchase.subscription;

import com.tordetia.api.ApiCallback;
import com.tordetia.api.ApiService;
import com.tordetia.models.PurchaseType;
import com.tordetia.models.PurchasedProduct;
import com.tordetia.models.Subscription;
import com.tordetia.models.SubscriptionStatus;
import com.tordetia.purchase.PurchaseService;
import com.tordetia.util.ApiErrors;

import java.util.List;

public class SubscriptionService {

    private final PurchaseService purchaseService;

    SubscriptionService(PurchaseService purchaseService) {
        this.purchaseService = purchaseService;
    }

    public void getStatus(ApiCallback<SubscriptionStatus> callback) {
        ApiService.getInstance().getSubscriptionStatus(callback);
    }

    public void updateStatus() {
        purchaseService.setup(setupResult -> {
            if (setupResult.succeed) {
                purchaseService.queryPurchases(purchaseQueryResult -> {
                    if (purchaseQueryResult.succeed) {
                        List<PurchasedProduct> purchasedProducts = purchaseQueryResult.products;
                        if (purchasedProducts != null && !purchasedProducts.isEmpty()) {
                            // Only the first purchase in the list is sent; any further entries are
                            // not verified.
                            PurchasedProduct purchasedProduct = purchasedProducts.get(0);
                            Subscription subscription = new Subscription(purchasedProduct.getId(), purchasedProduct.getToken());
                            // The method reference is the callback for the verify request;
                            // updateStatus itself reports nothing back to its caller, and a failed
                            // setup or query ends the chain without any call.
                            ApiService.getInstance().verifyPurchase(subscription, ApiErrors.INSTANCE::reportToCrashlytics);
                        }
                    }
                }, PurchaseType.SUBSCRIPTION);
            }
        });
    }
}
