/*
 * Provider that creates a SavePracticeRepository around the ApiService returned by its provider. A
 * new repository is built on every get(), and newInstance offers the same step without a factory.
 */
package com.tordetia.data.repository.impl;

import com.tordetia.api.ApiService;

import javax.inject.Provider;

public final class SavePracticeRepository_Factory implements Provider<SavePracticeRepository> {
  private final Provider<ApiService> apiServiceProvider;

  public SavePracticeRepository_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public SavePracticeRepository get() {
    // The service is resolved at call time, not when the factory is constructed.
    return newInstance(apiServiceProvider.get());
  }

  public static SavePracticeRepository_Factory create(Provider<ApiService> apiServiceProvider) {
    return new SavePracticeRepository_Factory(apiServiceProvider);
  }

  public static SavePracticeRepository newInstance(ApiService apiService) {
    return new SavePracticeRepository(apiService);
  }
}
