/*
 * Provider that builds a PurchaseService around the PaymentService from its stored provider;
 * create wraps the provider, and newInstance calls the constructor directly.
 */
package com.tordetia.purchase;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PurchaseService_Factory implements Provider<PurchaseService> {
  private final Provider<PaymentService> paymentServiceProvider;

  public PurchaseService_Factory(Provider<PaymentService> paymentServiceProvider) {
    this.paymentServiceProvider = paymentServiceProvider;
  }

  @Override
  public PurchaseService get() {
    return newInstance(paymentServiceProvider.get());
  }

  public static PurchaseService_Factory create(Provider<PaymentService> paymentServiceProvider) {
    return new PurchaseService_Factory(paymentServiceProvider);
  }

  public static PurchaseService newInstance(PaymentService paymentService) {
    return new PurchaseService(paymentService);
  }
}
