/*
 * One static setter that writes the given adapter into ChooseLibraryCategoryFragment's
 * package-visible field, replacing any earlier value.
 */
package com.tordetia.practice.fragment;

import com.tordetia.library.adapter.LibraryCategoryAdapter;

public final class ChooseLibraryCategoryFragment_MembersInjector {
  public static void injectLibraryCategoriesAdapter(ChooseLibraryCategoryFragment instance,
      LibraryCategoryAdapter libraryCategoriesAdapter) {
    instance.libraryCategoriesAdapter = libraryCategoriesAdapter;
  }
}
