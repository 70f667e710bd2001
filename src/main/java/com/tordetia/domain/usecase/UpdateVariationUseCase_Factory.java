/*
 * Builds UpdateVariationUseCase objects. get() obtains a manage-variations repository from the
 * stored Provider and passes it to newInstance, which runs the constructor. create() is the static
 * way to obtain the factory.
 */
package com.tordetia.domain.usecase;

import com.tordetia.data.repository.IManageVariationsRepository;

import javax.inject.Provider;

public final class UpdateVariationUseCase_Factory implements Provider<UpdateVariationUseCase> {
  private final Provider<IManageVariationsRepository> iManageVariationsRepositoryProvider;

  public UpdateVariationUseCase_Factory(
      Provider<IManageVariationsRepository> iManageVariationsRepositoryProvider) {
    this.iManageVariationsRepositoryProvider = iManageVariationsRepositoryProvider;
  }

  @Override
  public UpdateVariationUseCase get() {
    // A new use case each time. The same Provider type also feeds the create-variation factory.
    return newInstance(iManageVariationsRepositoryProvider.get());
  }

  public static UpdateVariationUseCase_Factory create(
      Provider<IManageVariationsRepository> iManageVariationsRepositoryProvider) {
    return new UpdateVariationUseCase_Factory(iManageVariationsRepositoryProvider);
  }

  public static UpdateVariationUseCase newInstance(
      IManageVariationsRepository iManageVariationsRepository) {
    return new UpdateVariationUseCase(iManageVariationsRepository);
  }
}
