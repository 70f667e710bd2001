/*
 * Provider that wraps ManageVariationsRepository construction. Each get() asks the ApiService
 * provider for a service and builds a fresh repository around it, and newInstance does the same
 * for a service already in hand.
 */
package com.tordetia.data.repository.impl;

import com.tordetia.api.ApiService;

import javax.inject.Provider;

public final class ManageVariationsRepository_Factory implements Provider<ManageVariationsRepository> {
  private final Provider<ApiService> apiServiceProvider;

  public ManageVariationsRepository_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public ManageVariationsRepository get() {
    // Nothing is cached here, so repeated calls give distinct repositories.
    return newInstance(apiServiceProvider.get());
  }

  public static ManageVariationsRepository_Factory create(Provider<ApiService> apiServiceProvider) {
    return new ManageVariationsRepository_Factory(apiServiceProvider);
  }

  public static ManageVariationsRepository newInstance(ApiService apiService) {
    return new ManageVariationsRepository(apiService);
  }
}
