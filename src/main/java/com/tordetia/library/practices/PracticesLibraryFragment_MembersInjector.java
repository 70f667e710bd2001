/*
 * Sets the three injected fields of a PracticesLibraryFragment, namely its ViewModel factory,
 * section adapter and SharedFiltersModule, with one static setter per field and no checks on the
 * values passed.
 */
package com.tordetia.library.practices;

import androidx.lifecycle.ViewModelProvider;

import com.tordetia.library.practices.adapter.PracticeTemplatesSectionAdapter;
import com.tordetia.library.shared.SharedFiltersModule;

public final class PracticesLibraryFragment_MembersInjector {
  public static void injectViewModelFactory(PracticesLibraryFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPracticesTemplateAdapter(PracticesLibraryFragment instance,
      PracticeTemplatesSectionAdapter practicesTemplateAdapter) {
    instance.practicesTemplateAdapter = practicesTemplateAdapter;
  }

  /**
   * The same SharedFiltersModule type is also injected into LibraryFiltersFragment and
   * VariationsFragment; whether they receive one instance depends on what the injector passes.
   */
  public static void injectSharedFiltersModule(PracticesLibraryFragment instance,
      SharedFiltersModule sharedFiltersModule) {
    instance.sharedFiltersModule = sharedFiltersModule;
  }
}
