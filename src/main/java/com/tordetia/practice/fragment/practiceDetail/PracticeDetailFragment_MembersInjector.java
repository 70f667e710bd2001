/*
 * Static setters that each store one collaborator on a PracticeDetailFragment: two repositories, a
 * remove-practice use case, an API service and a shared filters module. Each method writes the
 * given value straight into the fragment's field, overwriting whatever was there, so a null
 * argument leaves that field null. The fields must stay reachable from this package, and every
 * setter a screen depends on has to run before the fragment first reads that field.
 */
package com.tordetia.practice.fragment.practiceDetail;

import com.tordetia.api.ApiService;
import com.tordetia.data.repository.IContentRepository;
import com.tordetia.data.repository.IEditPracticeTemplateRepository;
import com.tordetia.domain.usecase.RemovePracticeUseCase;
import com.tordetia.library.shared.SharedFiltersModule;

public final class PracticeDetailFragment_MembersInjector {
  /**
   * Assigns without any check, so repeated calls simply keep the last repository passed.
   */
  public static void injectIEditPracticeTemplateRepository(PracticeDetailFragment instance,
      IEditPracticeTemplateRepository iEditPracticeTemplateRepository) {
    instance.iEditPracticeTemplateRepository = iEditPracticeTemplateRepository;
  }

  public static void injectIContentRepository(PracticeDetailFragment instance,
      IContentRepository iContentRepository) {
    instance.iContentRepository = iContentRepository;
  }

  public static void injectRemovePracticeUseCase(PracticeDetailFragment instance,
      RemovePracticeUseCase removePracticeUseCase) {
    instance.removePracticeUseCase = removePracticeUseCase;
  }

  public static void injectApiService(PracticeDetailFragment instance, ApiService apiService) {
    instance.apiService = apiService;
  }

  public static void injectSharedFiltersModule(PracticeDetailFragment instance,
      SharedFiltersModule sharedFiltersModule) {
    instance.sharedFiltersModule = sharedFiltersModule;
  }
}
