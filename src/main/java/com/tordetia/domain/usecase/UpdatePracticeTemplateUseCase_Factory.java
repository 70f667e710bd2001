/*
 * Creates UpdatePracticeTemplateUseCase objects for dependency injection. The factory stores a
 * Provider of the template-editing repository. On each get() it resolves one repository and builds
 * the use case through the static newInstance. create() builds a factory from a Provider, and
 * newInstance skips the Provider when a repository is already available.
 */
package com.tordetia.domain.usecase;

import com.tordetia.data.repository.IEditPracticeTemplateRepository;

import javax.inject.Provider;

public final class UpdatePracticeTemplateUseCase_Factory implements Provider<UpdatePracticeTemplateUseCase> {
  private final Provider<IEditPracticeTemplateRepository> iEditPracticeTemplateRepositoryProvider;

  public UpdatePracticeTemplateUseCase_Factory(
      Provider<IEditPracticeTemplateRepository> iEditPracticeTemplateRepositoryProvider) {
    this.iEditPracticeTemplateRepositoryProvider = iEditPracticeTemplateRepositoryProvider;
  }

  @Override
  public UpdatePracticeTemplateUseCase get() {
    // Resolves the repository lazily, at the time of the call, not when the factory is built.
    return newInstance(iEditPracticeTemplateRepositoryProvider.get());
  }

  public static UpdatePracticeTemplateUseCase_Factory create(
      Provider<IEditPracticeTemplateRepository> iEditPracticeTemplateRepositoryProvider) {
    return new UpdatePracticeTemplateUseCase_Factory(iEditPracticeTemplateRepositoryProvider);
  }

  public static UpdatePracticeTemplateUseCase newInstance(
      IEditPracticeTemplateRepository iEditPracticeTemplateRepository) {
    return new UpdatePracticeTemplateUseCase(iEditPracticeTemplateRepository);
  }
}
