/*
 * Provider that creates a FetchLibraryRepository around the ApiService obtained from its provider.
 * A new repository is built on every get(), and newInstance offers the same step without a
 * factory.
 */
package com.tordetia.data.repository.impl;

import com.tordetia.api.ApiService;

import javax.inject.Provider;

public final class FetchLibraryRepository_Factory implements Provider<FetchLibraryRepository> {
  private final Provider<ApiService> apiServiceProvider;

  public FetchLibraryRepository_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public FetchLibraryRepository get() {
    // The service is resolved at call time, not when the factory is constructed.
    return newInstance(apiServiceProvider.get());
  }

  public static FetchLibraryRepository_Factory create(Provider<ApiService> apiServiceProvider) {
    return new FetchLibraryRepository_Factory(apiServiceProvider);
  }

  public static FetchLibraryRepository newInstance(ApiService apiService) {
    return new FetchLibraryRepository(apiService);
  }
}
