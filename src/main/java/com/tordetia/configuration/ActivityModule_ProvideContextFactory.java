/*
 * A provider of Context that asks ActivityModule for it on every get call.
 */
package com.tordetia.configuration;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityModule_ProvideContextFactory implements Provider<Context> {
  private final ActivityModule module;

  public ActivityModule_ProvideContextFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ActivityModule_ProvideContextFactory create(ActivityModule module) {
    return new ActivityModule_ProvideContextFactory(module);
  }

  public static Context provideContext(ActivityModule instance) {
    // Throws NullPointerException when the module returns null, so consumers of this provider
    // never receive a null Context.
    return Preconditions.checkNotNullFromProvides(instance.provideContext());
  }
}
