/*
 * Provider that returns the application held by AppModule as the Context binding.
 */
package com.tordetia.configuration;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideApplicationContextFactory implements Provider<Context> {
  private final AppModule module;

  public AppModule_ProvideApplicationContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideApplicationContext(module);
  }

  public static AppModule_ProvideApplicationContextFactory create(AppModule module) {
    return new AppModule_ProvideApplicationContextFactory(module);
  }

  public static Context provideApplicationContext(AppModule instance) {
    // The application given to AppModule's constructor comes back as-is, after a null check that
    // throws NullPointerException if it is null.
    return Preconditions.checkNotNullFromProvides(instance.provideApplicationContext());
  }
}
