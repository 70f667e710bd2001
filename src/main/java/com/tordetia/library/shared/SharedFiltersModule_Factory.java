/*
 * Builds SharedFiltersModule instances from a FilterCategoriesMapper provider and a
 * CachedLibraryData provider. create stores both providers in a new factory. get queries each
 * provider on every call, mapper first, and hands the results to newInstance, which constructs the
 * module.
 */
package com.tordetia.library.shared;

import com.tordetia.library.mapper.FilterCategoriesMapper;

import javax.inject.Provider;

public final class SharedFiltersModule_Factory implements Provider<SharedFiltersModule> {
  private final Provider<FilterCategoriesMapper> filtersCategoriesMapperProvider;

  private final Provider<CachedLibraryData> cachedLibraryDataProvider;

  public SharedFiltersModule_Factory(
      Provider<FilterCategoriesMapper> filtersCategoriesMapperProvider,
      Provider<CachedLibraryData> cachedLibraryDataProvider) {
    this.filtersCategoriesMapperProvider = filtersCategoriesMapperProvider;
    this.cachedLibraryDataProvider = cachedLibraryDataProvider;
  }

  @Override
  public SharedFiltersModule get() {
    // SearchLibraryModule_Factory also consumes CachedLibraryData, so the filter and search
    // modules see shared data only when both factories get providers returning the same instance.
    return newInstance(filtersCategoriesMapperProvider.get(), cachedLibraryDataProvider.get());
  }

  public static SharedFiltersModule_Factory create(
      Provider<FilterCategoriesMapper> filtersCategoriesMapperProvider,
      Provider<CachedLibraryData> cachedLibraryDataProvider) {
    return new SharedFiltersModule_Factory(filtersCategoriesMapperProvider, cachedLibraryDataProvider);
  }

  public static SharedFiltersModule newInstance(FilterCategoriesMapper filterCategoriesMapper,
      CachedLibraryData cachedLibraryData) {
    return new SharedFiltersModule(filterCategoriesMapper, cachedLibraryData);
  }
}
