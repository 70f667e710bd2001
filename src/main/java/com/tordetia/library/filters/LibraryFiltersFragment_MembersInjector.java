/*
 * Assigns a SharedFiltersModule to a LibraryFiltersFragment's field, so the dependency is supplied
 * after the fragment is created.
 */
package com.tordetia.library.filters;

import com.tordetia.library.shared.SharedFiltersModule;

public final class LibraryFiltersFragment_MembersInjector {
  public static void injectSharedFiltersModule(LibraryFiltersFragment instance,
      SharedFiltersModule sharedFiltersModule) {
    instance.sharedFiltersModule = sharedFiltersModule;
  }
}
