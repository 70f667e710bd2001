/*
 * Assigns the repository, category mapper and image util to ContentActivity's injected fields, one
 * static method per field.
 */
package com.tordetia.activities;

import com.tordetia.data.repository.IContentRepository;
import com.tordetia.library.mapper.FilterCategoriesMapper;
import com.tordetia.util.SaveTempImagesUtil;

/**
 * Each method only writes the field, so it must run before onCreate's setup code reads these
 * lateinit properties.
 */
public final class ContentActivity_MembersInjector {
  public static void injectIContentRepository(ContentActivity instance,
      IContentRepository iContentRepository) {
    instance.iContentRepository = iContentRepository;
  }

  public static void injectFilterCategoriesMapper(ContentActivity instance,
      FilterCategoriesMapper filterCategoriesMapper) {
    instance.filterCategoriesMapper = filterCategoriesMapper;
  }

  public static void injectSaveTempImagesUtil(ContentActivity instance,
      SaveTempImagesUtil saveTempImagesUtil) {
    instance.saveTempImagesUtil = saveTempImagesUtil;
  }
}
