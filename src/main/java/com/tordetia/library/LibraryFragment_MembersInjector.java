/*
 * Writes the injected adapter into LibraryFragment's package-private field from a static helper in
 * the same package.
 */
package com.tordetia.library;

import com.tordetia.library.adapter.LibraryCategoryAdapter;

public final class LibraryFragment_MembersInjector {
  public static void injectLibraryCategoriesAdapter(LibraryFragment instance,
      LibraryCategoryAdapter libraryCategoriesAdapter) {
    instance.libraryCategoriesAdapter = libraryCategoriesAdapter;
  }
}
