/*
 * Builds CreateVariationUseCase instances for injection: get() asks the held Provider for a
 * manage-variations repository and hands it to the static newInstance, which calls the
 * constructor. The static create() wraps a repository Provider in a new factory.
 */
package com.tordetia.domain.usecase;

import com.tordetia.data.repository.IManageVariationsRepository;

import javax.inject.Provider;

public final class CreateVariationUseCase_Factory implements Provider<CreateVariationUseCase> {
  private final Provider<IManageVariationsRepository> iManageVariationsRepositoryProvider;

  public CreateVariationUseCase_Factory(
      Provider<IManageVariationsRepository> iManageVariationsRepositoryProvider) {
    this.iManageVariationsRepositoryProvider = iManageVariationsRepositoryProvider;
  }

  @Override
  public CreateVariationUseCase get() {
    // Each call constructs a new use case. Whether the repository is shared depends only on the
    // supplied Provider.
    return newInstance(iManageVariationsRepositoryProvider.get());
  }

  public static CreateVariationUseCase_Factory create(
      Provider<IManageVariationsRepository> iManageVariationsRepositoryProvider) {
    return new CreateVariationUseCase_Factory(iManageVariationsRepositoryProvider);
  }

  public static CreateVariationUseCase newInstance(
      IManageVariationsRepository iManageVariationsRepository) {
    return new CreateVariationUseCase(iManageVariationsRepository);
  }
}
