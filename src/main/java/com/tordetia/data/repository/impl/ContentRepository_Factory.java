/*
 * Builds a ContentRepository from an ApiService and a CoroutineDispatcher, each taken from its own
 * provider when get() runs. The static create and newInstance methods let callers build the
 * factory or the repository directly.
 */
package com.tordetia.data.repository.impl;

import com.tordetia.api.ApiService;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ContentRepository_Factory implements Provider<ContentRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  public ContentRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  @Override
  public ContentRepository get() {
    // The service goes first and the dispatcher second, matching the repository constructor. Both
    // providers are queried on every call, so each call yields a new repository.
    return newInstance(apiServiceProvider.get(), defaultDispatcherProvider.get());
  }

  public static ContentRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    return new ContentRepository_Factory(apiServiceProvider, defaultDispatcherProvider);
  }

  public static ContentRepository newInstance(ApiService apiService,
      CoroutineDispatcher defaultDispatcher) {
    return new ContentRepository(apiService, defaultDispatcher);
  }
}
