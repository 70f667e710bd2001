/*
 * Provider that builds the ApiServiceSupport binding by resolving an EnvironmentManager and
 * passing it to AppModule.provideApiServiceSupport.
 */
package com.tordetia.configuration;

import com.tordetia.api.ApiServiceSupport;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideApiServiceSupportFactory implements Provider<ApiServiceSupport> {
  private final AppModule module;

  private final Provider<EnvironmentManager> environmentManagerProvider;

  public AppModule_ProvideApiServiceSupportFactory(
      AppModule module, Provider<EnvironmentManager> environmentManagerProvider) {
    this.module = module;
    this.environmentManagerProvider = environmentManagerProvider;
  }

  @Override
  public ApiServiceSupport get() {
    // Each get() goes through the module, which constructs a new AndroidApiServiceSupport; the
    // auth token still carries across instances because it is stored in preferences.
    return provideApiServiceSupport(module, environmentManagerProvider.get());
  }

  public static AppModule_ProvideApiServiceSupportFactory create(
      AppModule module, Provider<EnvironmentManager> environmentManagerProvider) {
    return new AppModule_ProvideApiServiceSupportFactory(module, environmentManagerProvider);
  }

  public static ApiServiceSupport provideApiServiceSupport(
      AppModule instance, EnvironmentManager environmentManager) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideApiServiceSupport(environmentManager));
  }
}
