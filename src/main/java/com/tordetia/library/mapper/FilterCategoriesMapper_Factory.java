/*
 * Supplies FilterCategoriesMapper instances: create returns one shared factory kept in a holder
 * class that is initialised on first use, and each get call builds a new mapper through
 * newInstance.
 */
package com.tordetia.library.mapper;

import javax.inject.Provider;

public final class FilterCategoriesMapper_Factory implements Provider<FilterCategoriesMapper> {
  @Override
  public FilterCategoriesMapper get() {
    return newInstance();
  }

  public static FilterCategoriesMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FilterCategoriesMapper newInstance() {
    return new FilterCategoriesMapper();
  }

  private static final class InstanceHolder {
    private static final FilterCategoriesMapper_Factory INSTANCE = new FilterCategoriesMapper_Factory();
  }
}
