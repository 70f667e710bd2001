/*
 * Static setters that write a view model factory, an API service and a content repository into a
 * SavePracticeFragment's fields. Each call replaces the previous value and does no validation, so
 * the setters must run before the fragment reads any of these fields.
 */
package com.tordetia.practice.fragment.savePractice;

import androidx.lifecycle.ViewModelProvider;

import com.tordetia.api.ApiService;
import com.tordetia.data.repository.IContentRepository;

public final class SavePracticeFragment_MembersInjector {
  public static void injectViewModelFactory(SavePracticeFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectApiService(SavePracticeFragment instance, ApiService apiService) {
    instance.apiService = apiService;
  }

  public static void injectIContentRepository(SavePracticeFragment instance,
      IContentRepository iContentRepository) {
    instance.iContentRepository = iContentRepository;
  }
}
