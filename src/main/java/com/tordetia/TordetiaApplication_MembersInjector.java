/*
 * Assigns TordetiaApplication's injected fields directly, one static method per dependency. This
 * works only because those fields are not private and the class sits in the same package.
 */
package com.tordetia;

import com.tordetia.api.ApiService;
import com.tordetia.configuration.EnvironmentManager;
import com.tordetia.purchase.google.GoogleInAppBillingService;

public final class TordetiaApplication_MembersInjector {
  public static void injectEnvironmentManager(TordetiaApplication instance,
      EnvironmentManager environmentManager) {
    instance.environmentManager = environmentManager;
  }

  public static void injectApiService(TordetiaApplication instance, ApiService apiService) {
    instance.apiService = apiService;
  }

  public static void injectGoogleInAppBillingService(TordetiaApplication instance,
      GoogleInAppBillingService googleInAppBillingService) {
    instance.googleInAppBillingService = googleInAppBillingService;
  }
}
