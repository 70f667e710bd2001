/*
 * A purchasable subscription that also knows its current and next subscription ids.
 */
package com.tordetia.models;

public interface UpgradableSubscription extends PurchasableProduct {
    String getCurrentSubscriptionId();
    String getNextSubscriptionId();
}
