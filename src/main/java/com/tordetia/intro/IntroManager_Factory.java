/*
 * Supplies IntroManager instances for dependency injection, taking SharedPreferences from a
 * wrapped provider.
 */
package com.tordetia.intro;

import android.content.SharedPreferences;

import javax.inject.Provider;

public final class IntroManager_Factory implements Provider<IntroManager> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public IntroManager_Factory(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public IntroManager get() {
    // Builds a new IntroManager on every call, using the SharedPreferences the provider returns at
    // that moment.
    return newInstance(sharedPreferencesProvider.get());
  }

  public static IntroManager_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new IntroManager_Factory(sharedPreferencesProvider);
  }

  public static IntroManager newInstance(SharedPreferences sharedPreferences) {
    return new IntroManager(sharedPreferences);
  }
}
