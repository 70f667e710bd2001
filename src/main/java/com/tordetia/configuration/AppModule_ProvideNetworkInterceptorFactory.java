/*
 * Supplies a Stetho network interceptor for OkHttp through the Provider interface. Each get()
 * resolves a Context from its provider and hands it, with the module, to the static method.
 */
package com.tordetia.configuration;

import android.content.Context;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideNetworkInterceptorFactory implements Provider<StethoInterceptor> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideNetworkInterceptorFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public StethoInterceptor get() {
    return provideNetworkInterceptor(module, contextProvider.get());
  }

  public static AppModule_ProvideNetworkInterceptorFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideNetworkInterceptorFactory(module, contextProvider);
  }

  /**
   * Delegates to the module and rejects a null result with an exception, so a consumer of this
   * method never receives a missing interceptor.
   */
  public static StethoInterceptor provideNetworkInterceptor(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkInterceptor(context));
  }
}
