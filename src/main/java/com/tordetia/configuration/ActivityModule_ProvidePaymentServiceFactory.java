/*
 * Provider that supplies the PaymentService binding by resolving a GoogleInAppBillingService and
 * handing it through ActivityModule.providePaymentService.
 */
package com.tordetia.configuration;

import com.tordetia.purchase.PaymentService;
import com.tordetia.purchase.google.GoogleInAppBillingService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityModule_ProvidePaymentServiceFactory implements Provider<PaymentService> {
  private final ActivityModule module;

  private final Provider<GoogleInAppBillingService> googleInAppBillingServiceProvider;

  public ActivityModule_ProvidePaymentServiceFactory(
      ActivityModule module,
      Provider<GoogleInAppBillingService> googleInAppBillingServiceProvider) {
    this.module = module;
    this.googleInAppBillingServiceProvider = googleInAppBillingServiceProvider;
  }

  @Override
  public PaymentService get() {
    // Each get() pulls a service from googleInAppBillingServiceProvider; no instance is kept by
    // this factory.
    return providePaymentService(module, googleInAppBillingServiceProvider.get());
  }

  public static ActivityModule_ProvidePaymentServiceFactory create(
      ActivityModule module,
      Provider<GoogleInAppBillingService> googleInAppBillingServiceProvider) {
    return new ActivityModule_ProvidePaymentServiceFactory(module, googleInAppBillingServiceProvider);
  }

  public static PaymentService providePaymentService(
      ActivityModule instance, GoogleInAppBillingService googleInAppBillingService) {
    // The static form lets callers provide the value without a factory object, while still failing
    // with NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providePaymentService(googleInAppBillingService));
  }
}
