/*
 * Builds ApiService objects from javax.inject providers of the support object, the HTTP cache and
 * the Stetho interceptor; each get() pulls one value from each provider and passes them to the
 * constructor.
 */
package com.tordetia.api;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import javax.inject.Provider;

import okhttp3.Cache;

public final class ApiService_Factory implements Provider<ApiService> {
  private final Provider<ApiServiceSupport> supportProvider;

  private final Provider<Cache> cacheProvider;

  private final Provider<StethoInterceptor> interceptorProvider;

  public ApiService_Factory(Provider<ApiServiceSupport> supportProvider,
      Provider<Cache> cacheProvider, Provider<StethoInterceptor> interceptorProvider) {
    this.supportProvider = supportProvider;
    this.cacheProvider = cacheProvider;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public ApiService get() {
    // Every call makes a new ApiService, and its constructor makes ApiService.getInstance() return
    // that newest object.
    return newInstance(supportProvider.get(), cacheProvider.get(), interceptorProvider.get());
  }

  public static ApiService_Factory create(Provider<ApiServiceSupport> supportProvider,
      Provider<Cache> cacheProvider, Provider<StethoInterceptor> interceptorProvider) {
    return new ApiService_Factory(supportProvider, cacheProvider, interceptorProvider);
  }

  public static ApiService newInstance(ApiServiceSupport apiServiceSupport, Cache cache,
      StethoInterceptor stethoInterceptor) {
    return new ApiService(apiServiceSupport, cache, stethoInterceptor);
  }
}
