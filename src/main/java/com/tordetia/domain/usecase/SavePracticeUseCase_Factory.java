/*
 * Provides SavePracticeUseCase objects by resolving an ISavePracticeRepository from the stored
 * Provider on every get() and passing it to newInstance. newInstance can also be called directly
 * with an existing repository.
 */
package com.tordetia.domain.usecase;

import com.tordetia.data.repository.ISavePracticeRepository;

import javax.inject.Provider;

public final class SavePracticeUseCase_Factory implements Provider<SavePracticeUseCase> {
  private final Provider<ISavePracticeRepository> iSavePracticeRepositoryProvider;

  public SavePracticeUseCase_Factory(
      Provider<ISavePracticeRepository> iSavePracticeRepositoryProvider) {
    this.iSavePracticeRepositoryProvider = iSavePracticeRepositoryProvider;
  }

  @Override
  public SavePracticeUseCase get() {
    // A new use case is created on each call, with one repository lookup per call.
    return newInstance(iSavePracticeRepositoryProvider.get());
  }

  public static SavePracticeUseCase_Factory create(
      Provider<ISavePracticeRepository> iSavePracticeRepositoryProvider) {
    return new SavePracticeUseCase_Factory(iSavePracticeRepositoryProvider);
  }

  public static SavePracticeUseCase newInstance(ISavePracticeRepository iSavePracticeRepository) {
    return new SavePracticeUseCase(iSavePracticeRepository);
  }
}
