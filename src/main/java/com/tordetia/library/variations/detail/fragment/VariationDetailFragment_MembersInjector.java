/*
 * Static setters that write a VariationDetailFragment's API support, filter-category mapper,
 * variations repository, content repository and shared filters module into its fields. The calls
 * do not depend on each other's order. None checks for null or for an existing value, so a
 * repeated call simply overwrites the field.
 */
package com.tordetia.library.variations.detail.fragment;

import com.tordetia.api.ApiServiceSupport;
import com.tordetia.data.repository.IContentRepository;
import com.tordetia.data.repository.IManageVariationsRepository;
import com.tordetia.library.mapper.FilterCategoriesMapper;
import com.tordetia.library.shared.SharedFiltersModule;

/**
 * Assigns the fragment's five injected dependencies directly. Each method sets exactly one field.
 */
public final class VariationDetailFragment_MembersInjector {
  /**
   * The field is assigned directly from another class, so it cannot be private in the fragment.
   */
  public static void injectApiServiceSupport(VariationDetailFragment instance,
      ApiServiceSupport apiServiceSupport) {
    instance.apiServiceSupport = apiServiceSupport;
  }

  public static void injectFilterCategoriesMapper(VariationDetailFragment instance,
      FilterCategoriesMapper filterCategoriesMapper) {
    instance.filterCategoriesMapper = filterCategoriesMapper;
  }

  public static void injectIManageVariationsRepository(VariationDetailFragment instance,
      IManageVariationsRepository iManageVariationsRepository) {
    instance.iManageVariationsRepository = iManageVariationsRepository;
  }

  public static void injectIContentRepository(VariationDetailFragment instance,
      IContentRepository iContentRepository) {
    instance.iContentRepository = iContentRepository;
  }

  public static void injectSharedFiltersModule(VariationDetailFragment instance,
      SharedFiltersModule sharedFiltersModule) {
    instance.sharedFiltersModule = sharedFiltersModule;
  }
}
