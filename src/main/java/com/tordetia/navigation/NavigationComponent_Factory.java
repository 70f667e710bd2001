/*
 * Supplies NavigationComponent instances for dependency injection. create returns one shared
 * factory, built lazily in the holder class on first use, while get and newInstance build a new
 * component on every call.
 */
package com.tordetia.navigation;

import javax.inject.Provider;

public final class NavigationComponent_Factory implements Provider<NavigationComponent> {
  @Override
  public NavigationComponent get() {
    return newInstance();
  }

  public static NavigationComponent_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NavigationComponent newInstance() {
    return new NavigationComponent();
  }

  private static final class InstanceHolder {
    private static final NavigationComponent_Factory INSTANCE = new NavigationComponent_Factory();
  }
}
