/*
 * Builds ManageTeamsViewModel objects from a javax.inject Provider of SharedFiltersModule, asking
 * that provider for a module each time a view model is made.
 */
package com.tordetia.activities.viewModels;

import com.tordetia.library.shared.SharedFiltersModule;

import javax.inject.Provider;

public final class ManageTeamsViewModel_Factory implements Provider<ManageTeamsViewModel> {
  private final Provider<SharedFiltersModule> sharedLibraryFiltersModuleProvider;

  public ManageTeamsViewModel_Factory(Provider<SharedFiltersModule> sharedLibraryFiltersModuleProvider) {
    this.sharedLibraryFiltersModuleProvider = sharedLibraryFiltersModuleProvider;
  }

  @Override
  public ManageTeamsViewModel get() {
    // Every call builds a new view model, each holding whatever module the provider returns at
    // that moment.
    return newInstance(sharedLibraryFiltersModuleProvider.get());
  }

  public static ManageTeamsViewModel_Factory create(
      Provider<SharedFiltersModule> sharedLibraryFiltersModuleProvider) {
    return new ManageTeamsViewModel_Factory(sharedLibraryFiltersModuleProvider);
  }

  public static ManageTeamsViewModel newInstance(SharedFiltersModule sharedLibraryFiltersModule) {
    return new ManageTeamsViewModel(sharedLibraryFiltersModule);
  }
}
