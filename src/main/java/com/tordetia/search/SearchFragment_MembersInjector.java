/*
 * Sets SearchFragment's search module and two list adapters by writing its fields directly, one
 * static method per field. The methods are independent and can run in any order; each overwrites
 * whatever the field held, and no argument is checked for null.
 */
package com.tordetia.search;

import com.tordetia.library.practices.adapter.PracticeTemplatesSectionAdapter;
import com.tordetia.library.shared.SearchLibraryModule;
import com.tordetia.library.variations.adapter.ExerciseCollectionsAdapter;

public final class SearchFragment_MembersInjector {
  public static void injectSearchLibraryModule(SearchFragment instance,
      SearchLibraryModule searchLibraryModule) {
    instance.searchLibraryModule = searchLibraryModule;
  }

  public static void injectExerciseCollectionAdapter(SearchFragment instance,
      ExerciseCollectionsAdapter exerciseCollectionAdapter) {
    instance.exerciseCollectionAdapter = exerciseCollectionAdapter;
  }

  public static void injectPracticeTemplatesSectionAdapter(SearchFragment instance,
      PracticeTemplatesSectionAdapter practiceTemplatesSectionAdapter) {
    instance.practiceTemplatesSectionAdapter = practiceTemplatesSectionAdapter;
  }
}
