/*
 * Supplies GoogleInAppBillingService instances through the javax.inject Provider interface: get()
 * pulls a Context from the wrapped provider on each call and passes it to newInstance, so every
 * call builds a new service.
 */
package com.tordetia.purchase.google;

import android.content.Context;

import javax.inject.Provider;

public final class GoogleInAppBillingService_Factory implements Provider<GoogleInAppBillingService> {
  private final Provider<Context> contextProvider;

  public GoogleInAppBillingService_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GoogleInAppBillingService get() {
    // The context is fetched again on every get(), so a provider that yields different contexts
    // gives services bound to different ones.
    return newInstance(contextProvider.get());
  }

  public static GoogleInAppBillingService_Factory create(Provider<Context> contextProvider) {
    return new GoogleInAppBillingService_Factory(contextProvider);
  }

  public static GoogleInAppBillingService newInstance(Context context) {
    return new GoogleInAppBillingService(context);
  }
}
