/*
 * Adapts the module's cache-building method to a Provider so the dependency graph can obtain an
 * OkHttp Cache on demand. Each get() fetches a Context from the injected provider and passes it,
 * with the module, to the static method.
 */
package com.tordetia.configuration;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;

public final class AppModule_ProvideCacheFactory implements Provider<Cache> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideCacheFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Cache get() {
    return provideCache(module, contextProvider.get());
  }

  public static AppModule_ProvideCacheFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideCacheFactory(module, contextProvider);
  }

  /**
   * Callable without a factory instance; if the module returns null, this fails with an exception
   * instead of passing null on.
   */
  public static Cache provideCache(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideCache(context));
  }
}
