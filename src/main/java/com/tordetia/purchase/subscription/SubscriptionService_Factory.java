/*
 * Supplies SubscriptionService instances as a javax.inject Provider; get() asks the wrapped
 * provider for a PurchaseService on each call and builds a new service around it. newInstance can
 * reach the package-private constructor because the factory is in the same package.
 */
package com.tordetia.purchase.subscription;

import com.tordetia.purchase.PurchaseService;

import javax.inject.Provider;

public final class SubscriptionService_Factory implements Provider<SubscriptionService> {
  private final Provider<PurchaseService> purchaseServiceProvider;

  public SubscriptionService_Factory(Provider<PurchaseService> purchaseServiceProvider) {
    this.purchaseServiceProvider = purchaseServiceProvider;
  }

  @Override
  public SubscriptionService get() {
    return newInstance(purchaseServiceProvider.get());
  }

  public static SubscriptionService_Factory create(
      Provider<PurchaseService> purchaseServiceProvider) {
    return new SubscriptionService_Factory(purchaseServiceProvider);
  }

  public static SubscriptionService newInstance(PurchaseService purchaseService) {
    return new SubscriptionService(purchaseService);
  }
}
