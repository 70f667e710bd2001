/*
 * Static setters that write a purchase service and a subscription service directly into a
 * PurchaseActivity's fields; both must run before the activity uses either service.
 */
package com.tordetia.purchase;

import com.tordetia.purchase.subscription.SubscriptionService;

public final class PurchaseActivity_MembersInjector {
  public static void injectPurchaseService(PurchaseActivity instance,
      PurchaseService purchaseService) {
    instance.purchaseService = purchaseService;
  }

  public static void injectSubscriptionService(PurchaseActivity instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }
}
