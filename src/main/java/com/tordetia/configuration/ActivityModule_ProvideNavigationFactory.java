/*
 * Provider that gets an INavigation by resolving a NavigationComponent from its own provider and
 * passing it through ActivityModule.provideNavigation.
 */
package com.tordetia.configuration;

import com.tordetia.navigation.INavigation;
import com.tordetia.navigation.NavigationComponent;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityModule_ProvideNavigationFactory implements Provider<INavigation> {
  private final ActivityModule module;

  private final Provider<NavigationComponent> navigationComponentProvider;

  public ActivityModule_ProvideNavigationFactory(
      ActivityModule module, Provider<NavigationComponent> navigationComponentProvider) {
    this.module = module;
    this.navigationComponentProvider = navigationComponentProvider;
  }

  @Override
  public INavigation get() {
    // Nothing is cached here; every get() asks navigationComponentProvider again, so whether
    // callers share one instance depends on that provider.
    return provideNavigation(module, navigationComponentProvider.get());
  }

  public static ActivityModule_ProvideNavigationFactory create(
      ActivityModule module, Provider<NavigationComponent> navigationComponentProvider) {
    return new ActivityModule_ProvideNavigationFactory(module, navigationComponentProvider);
  }

  public static INavigation provideNavigation(
      ActivityModule instance, NavigationComponent impl) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
    // missing binding fails at provision time.
    return Preconditions.checkNotNullFromProvides(instance.provideNavigation(impl));
  }
}
