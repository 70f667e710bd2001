/*
 * Supplies FetchPracticesTemplatesUseCase objects. The factory keeps a Provider of the
 * library-fetching repository, and each get() pulls one repository from it and passes it through
 * newInstance to the constructor. create() is the static entry point for building the factory.
 */
package com.tordetia.domain.usecase;

import com.tordetia.data.repository.IFetchLibraryRepository;

import javax.inject.Provider;

public final class FetchPracticesTemplatesUseCase_Factory implements Provider<FetchPracticesTemplatesUseCase> {
  private final Provider<IFetchLibraryRepository> iFetchLibraryRepositoryProvider;

  public FetchPracticesTemplatesUseCase_Factory(
      Provider<IFetchLibraryRepository> iFetchLibraryRepositoryProvider) {
    this.iFetchLibraryRepositoryProvider = iFetchLibraryRepositoryProvider;
  }

  @Override
  public FetchPracticesTemplatesUseCase get() {
    // No caching happens here, so two get() calls yield two separate use cases.
    return newInstance(iFetchLibraryRepositoryProvider.get());
  }

  public static FetchPracticesTemplatesUseCase_Factory create(
      Provider<IFetchLibraryRepository> iFetchLibraryRepositoryProvider) {
    return new FetchPracticesTemplatesUseCase_Factory(iFetchLibraryRepositoryProvider);
  }

  public static FetchPracticesTemplatesUseCase newInstance(
      IFetchLibraryRepository iFetchLibraryRepository) {
    return new FetchPracticesTemplatesUseCase(iFetchLibraryRepository);
  }
}
