/*
 * Provider that creates a RemovePracticeRepository around the ApiService returned by its provider.
 * A new repository is built on every get(), and newInstance offers the same step without a
 * factory.
 */
package com.tordetia.data.repository.impl;

import com.tordetia.api.ApiService;

import javax.inject.Provider;

public final class RemovePracticeRepository_Factory implements Provider<RemovePracticeRepository> {
  private final Provider<ApiService> apiServiceProvider;

  public RemovePracticeRepository_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public RemovePracticeRepository get() {
    // The service is resolved at call time, not when the factory is constructed.
    return newInstance(apiServiceProvider.get());
  }

  public static RemovePracticeRepository_Factory create(Provider<ApiService> apiServiceProvider) {
    return new RemovePracticeRepository_Factory(apiServiceProvider);
  }

  public static RemovePracticeRepository newInstance(ApiService apiService) {
    return new RemovePracticeRepository(apiService);
  }
}
