/*
 * Assigns the filters module into the fragment's field, which must therefore be visible to this
 * package.
 */
package com.tordetia.fragments;

import com.tordetia.library.shared.SharedFiltersModule;

public final class SettingsFragment_MembersInjector {
  public static void injectSharedLibraryFiltersModule(SettingsFragment instance,
      SharedFiltersModule sharedLibraryFiltersModule) {
    instance.sharedLibraryFiltersModule = sharedLibraryFiltersModule;
  }
}
