/*
 * Produces SearchLibraryModule instances from a CachedLibraryData provider. create wraps the
 * provider in a new factory, and get asks it for data on each call before passing that data to
 * newInstance.
 */
package com.tordetia.library.shared;

import javax.inject.Provider;

public final class SearchLibraryModule_Factory implements Provider<SearchLibraryModule> {
  private final Provider<CachedLibraryData> cachedLibraryDataProvider;

  public SearchLibraryModule_Factory(Provider<CachedLibraryData> cachedLibraryDataProvider) {
    this.cachedLibraryDataProvider = cachedLibraryDataProvider;
  }

  @Override
  public SearchLibraryModule get() {
    // Search modules built here see the same cache only if the provider returns one shared
    // CachedLibraryData.
    return newInstance(cachedLibraryDataProvider.get());
  }

  public static SearchLibraryModule_Factory create(
      Provider<CachedLibraryData> cachedLibraryDataProvider) {
    return new SearchLibraryModule_Factory(cachedLibraryDataProvider);
  }

  public static SearchLibraryModule newInstance(CachedLibraryData cachedLibraryData) {
    return new SearchLibraryModule(cachedLibraryData);
  }
}
