/*
 * Assigns a VariationsFragment's filter categories mapper, exercise collections adapter and
 * SharedFiltersModule, with one static setter per field and no checks on the values passed.
 */
package com.tordetia.library.variations;

import com.tordetia.library.mapper.FilterCategoriesMapper;
import com.tordetia.library.shared.SharedFiltersModule;
import com.tordetia.library.variations.adapter.ExerciseCollectionsAdapter;

public final class VariationsFragment_MembersInjector {
  /**
   * The fragment receives its own mapper reference here; it matches the one inside
   * SharedFiltersModule only if the injector supplies the same instance to both.
   */
  public static void injectFilterCategoriesMapper(VariationsFragment instance,
      FilterCategoriesMapper filterCategoriesMapper) {
    instance.filterCategoriesMapper = filterCategoriesMapper;
  }

  public static void injectExerciseCollectionAdapter(VariationsFragment instance,
      ExerciseCollectionsAdapter exerciseCollectionAdapter) {
    instance.exerciseCollectionAdapter = exerciseCollectionAdapter;
  }

  public static void injectSharedFiltersModule(VariationsFragment instance,
      SharedFiltersModule sharedFiltersModule) {
    instance.sharedFiltersModule = sharedFiltersModule;
  }
}
