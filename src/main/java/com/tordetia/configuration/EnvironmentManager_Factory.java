/*
 * Builds an EnvironmentManager from a Context supplied by the injected provider. Each get()
 * creates a new manager, which reloads the PROD property asset through the one-argument
 * constructor.
 */
package com.tordetia.configuration;

import android.content.Context;

import javax.inject.Provider;

public final class EnvironmentManager_Factory implements Provider<EnvironmentManager> {
  private final Provider<Context> contextProvider;

  public EnvironmentManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EnvironmentManager get() {
    return newInstance(contextProvider.get());
  }

  public static EnvironmentManager_Factory create(Provider<Context> contextProvider) {
    return new EnvironmentManager_Factory(contextProvider);
  }

  public static EnvironmentManager newInstance(Context context) {
    return new EnvironmentManager(context);
  }
}
