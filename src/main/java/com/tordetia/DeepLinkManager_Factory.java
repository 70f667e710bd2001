/*
 * Builds DeepLinkManager instances for dependency injection. It holds providers for the Context
 * and the PracticeService and passes their values to the package-private constructor.
 */
package com.tordetia;

import android.content.Context;

import com.tordetia.practice.PracticeService;

import javax.inject.Provider;

public final class DeepLinkManager_Factory implements Provider<DeepLinkManager> {
  private final Provider<Context> contextProvider;

  private final Provider<PracticeService> practiceServiceProvider;

  public DeepLinkManager_Factory(Provider<Context> contextProvider,
      Provider<PracticeService> practiceServiceProvider) {
    this.contextProvider = contextProvider;
    this.practiceServiceProvider = practiceServiceProvider;
  }

  @Override
  public DeepLinkManager get() {
    // Each get asks both providers again and creates a new manager; nothing is cached here, so the
    // providers decide whether dependencies are shared.
    return newInstance(contextProvider.get(), practiceServiceProvider.get());
  }

  public static DeepLinkManager_Factory create(Provider<Context> contextProvider,
      Provider<PracticeService> practiceServiceProvider) {
    return new DeepLinkManager_Factory(contextProvider, practiceServiceProvider);
  }

  public static DeepLinkManager newInstance(Context context, PracticeService practiceService) {
    return new DeepLinkManager(context, practiceService);
  }
}
