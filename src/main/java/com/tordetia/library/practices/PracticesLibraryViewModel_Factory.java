/*
 * Builds PracticesLibraryViewModel instances from two providers, one for the templates use case
 * and one for the SharedFiltersModule. create wraps the providers in a new factory. get asks each
 * provider on every call and passes the results to newInstance, which can also be called directly
 * with ready dependencies.
 */
package com.tordetia.library.practices;

import com.tordetia.domain.usecase.FetchPracticesTemplatesUseCase;
import com.tordetia.library.shared.SharedFiltersModule;

import javax.inject.Provider;

public final class PracticesLibraryViewModel_Factory implements Provider<PracticesLibraryViewModel> {
  private final Provider<FetchPracticesTemplatesUseCase> fetchPracticesTemplatesUseCaseProvider;

  private final Provider<SharedFiltersModule> sharedFiltersModuleProvider;

  public PracticesLibraryViewModel_Factory(
      Provider<FetchPracticesTemplatesUseCase> fetchPracticesTemplatesUseCaseProvider,
      Provider<SharedFiltersModule> sharedFiltersModuleProvider) {
    this.fetchPracticesTemplatesUseCaseProvider = fetchPracticesTemplatesUseCaseProvider;
    this.sharedFiltersModuleProvider = sharedFiltersModuleProvider;
  }

  @Override
  public PracticesLibraryViewModel get() {
    // Whether two ViewModels share a use case or a module depends on the providers passed in,
    // since every get asks them again.
    return newInstance(fetchPracticesTemplatesUseCaseProvider.get(), sharedFiltersModuleProvider.get());
  }

  public static PracticesLibraryViewModel_Factory create(
      Provider<FetchPracticesTemplatesUseCase> fetchPracticesTemplatesUseCaseProvider,
      Provider<SharedFiltersModule> sharedFiltersModuleProvider) {
    return new PracticesLibraryViewModel_Factory(fetchPracticesTemplatesUseCaseProvider, sharedFiltersModuleProvider);
  }

  public static PracticesLibraryViewModel newInstance(
      FetchPracticesTemplatesUseCase fetchPracticesTemplatesUseCase,
      SharedFiltersModule sharedFiltersModule) {
    return new PracticesLibraryViewModel(fetchPracticesTemplatesUseCase, sharedFiltersModule);
  }
}
