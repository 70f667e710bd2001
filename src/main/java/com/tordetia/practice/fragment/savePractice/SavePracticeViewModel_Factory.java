/*
 * Builds SavePracticeViewModel instances from six providers: shared filters, content repository,
 * save and update-template use cases, practice service and a coroutine dispatcher. A factory is
 * made with create and keeps the providers. Every get call asks each provider for a value and
 * passes all six to newInstance, which calls the view model constructor. newInstance can also be
 * called directly with ready-made dependencies.
 */
package com.tordetia.practice.fragment.savePractice;

import com.tordetia.data.repository.IContentRepository;
import com.tordetia.domain.usecase.SavePracticeUseCase;
import com.tordetia.domain.usecase.UpdatePracticeTemplateUseCase;
import com.tordetia.library.shared.SharedFiltersModule;
import com.tordetia.practice.PracticeService;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SavePracticeViewModel_Factory implements Provider<SavePracticeViewModel> {
  // Providers are stored rather than values, so each get can receive fresh or shared instances,
  // depending on how each provider behaves.
  private final Provider<SharedFiltersModule> sharedFiltersModuleProvider;

  private final Provider<IContentRepository> iContentRepositoryProvider;

  private final Provider<SavePracticeUseCase> savePracticeUseCaseProvider;

  private final Provider<UpdatePracticeTemplateUseCase> updatePracticeTemplateUseCaseProvider;

  private final Provider<PracticeService> practiceServiceProvider;

  // Supplies the dispatcher the view model receives as its default dispatcher.
  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  public SavePracticeViewModel_Factory(Provider<SharedFiltersModule> sharedFiltersModuleProvider,
      Provider<IContentRepository> iContentRepositoryProvider,
      Provider<SavePracticeUseCase> savePracticeUseCaseProvider,
      Provider<UpdatePracticeTemplateUseCase> updatePracticeTemplateUseCaseProvider,
      Provider<PracticeService> practiceServiceProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    this.sharedFiltersModuleProvider = sharedFiltersModuleProvider;
    this.iContentRepositoryProvider = iContentRepositoryProvider;
    this.savePracticeUseCaseProvider = savePracticeUseCaseProvider;
    this.updatePracticeTemplateUseCaseProvider = updatePracticeTemplateUseCaseProvider;
    this.practiceServiceProvider = practiceServiceProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  @Override
  public SavePracticeViewModel get() {
    // No instance is cached here: each call resolves all six providers again and constructs a new
    // view model.
    return newInstance(sharedFiltersModuleProvider.get(), iContentRepositoryProvider.get(), savePracticeUseCaseProvider.get(), updatePracticeTemplateUseCaseProvider.get(), practiceServiceProvider.get(), defaultDispatcherProvider.get());
  }

  // Equivalent to the constructor; it only wraps the six providers without resolving any of them.
  public static SavePracticeViewModel_Factory create(
      Provider<SharedFiltersModule> sharedFiltersModuleProvider,
      Provider<IContentRepository> iContentRepositoryProvider,
      Provider<SavePracticeUseCase> savePracticeUseCaseProvider,
      Provider<UpdatePracticeTemplateUseCase> updatePracticeTemplateUseCaseProvider,
      Provider<PracticeService> practiceServiceProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    return new SavePracticeViewModel_Factory(sharedFiltersModuleProvider, iContentRepositoryProvider, savePracticeUseCaseProvider, updatePracticeTemplateUseCaseProvider, practiceServiceProvider, defaultDispatcherProvider);
  }

  public static SavePracticeViewModel newInstance(SharedFiltersModule sharedFiltersModule,
      IContentRepository iContentRepository, SavePracticeUseCase savePracticeUseCase,
      UpdatePracticeTemplateUseCase updatePracticeTemplateUseCase,
      PracticeService practiceService, CoroutineDispatcher defaultDispatcher) {
    // The argument order here must match the view model constructor: filters, repository, save use
    // case, update use case, service, dispatcher.
    return new SavePracticeViewModel(sharedFiltersModule, iContentRepository, savePracticeUseCase, updatePracticeTemplateUseCase, practiceService, defaultDispatcher);
  }
}
