/*
 * Builds CreateVariationViewModel instances from four javax.inject Providers. The constructor or
 * create only stores the providers. Each get() pulls one value from every provider and hands them
 * to newInstance, which calls the view model's constructor. Whether those values are shared or new
 * each time depends on the providers, not on this class.
 */
package com.tordetia.library.variations.createVariation.fragment;

import com.tordetia.data.repository.IContentRepository;
import com.tordetia.domain.usecase.CreateVariationUseCase;
import com.tordetia.domain.usecase.UpdateVariationUseCase;
import com.tordetia.library.shared.SharedFiltersModule;

import javax.inject.Provider;

public final class CreateVariationViewModel_Factory implements Provider<CreateVariationViewModel> {
  private final Provider<IContentRepository> iContentRepositoryProvider;

  private final Provider<SharedFiltersModule> sharedFiltersModuleProvider;

  private final Provider<CreateVariationUseCase> createVariationUseCaseProvider;

  private final Provider<UpdateVariationUseCase> updateVariationUseCaseProvider;

  public CreateVariationViewModel_Factory(
      Provider<IContentRepository> iContentRepositoryProvider,
      Provider<SharedFiltersModule> sharedFiltersModuleProvider,
      Provider<CreateVariationUseCase> createVariationUseCaseProvider,
      Provider<UpdateVariationUseCase> updateVariationUseCaseProvider) {
    this.iContentRepositoryProvider = iContentRepositoryProvider;
    this.sharedFiltersModuleProvider = sharedFiltersModuleProvider;
    this.createVariationUseCaseProvider = createVariationUseCaseProvider;
    this.updateVariationUseCaseProvider = updateVariationUseCaseProvider;
  }

  @Override
  public CreateVariationViewModel get() {
    // The providers are queried here on every call, not in the constructor, so dependencies are
    // resolved lazily and each get() returns a new view model.
    return newInstance(iContentRepositoryProvider.get(), sharedFiltersModuleProvider.get(), createVariationUseCaseProvider.get(), updateVariationUseCaseProvider.get());
  }

  public static CreateVariationViewModel_Factory create(
      Provider<IContentRepository> iContentRepositoryProvider,
      Provider<SharedFiltersModule> sharedFiltersModuleProvider,
      Provider<CreateVariationUseCase> createVariationUseCaseProvider,
      Provider<UpdateVariationUseCase> updateVariationUseCaseProvider) {
    // Static counterpart of the constructor; returns a new factory on every call.
    return new CreateVariationViewModel_Factory(iContentRepositoryProvider, sharedFiltersModuleProvider, createVariationUseCaseProvider, updateVariationUseCaseProvider);
  }

  public static CreateVariationViewModel newInstance(IContentRepository iContentRepository,
      SharedFiltersModule sharedFiltersModule, CreateVariationUseCase createVariationUseCase,
      UpdateVariationUseCase updateVariationUseCase) {
    // The argument order must match the view model constructor: repository, shared filters, create
    // use case, update use case.
    return new CreateVariationViewModel(iContentRepository, sharedFiltersModule, createVariationUseCase, updateVariationUseCase);
  }
}
