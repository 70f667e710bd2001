/*
 * Supplies CachedLibraryData: create returns a single factory kept in a holder class that is
 * initialised on first use, while get and newInstance construct a new CachedLibraryData on each
 * call.
 */
package com.tordetia.library.shared;

import javax.inject.Provider;

public final class CachedLibraryData_Factory implements Provider<CachedLibraryData> {
  @Override
  public CachedLibraryData get() {
    return newInstance();
  }

  public static CachedLibraryData_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CachedLibraryData newInstance() {
    return new CachedLibraryData();
  }

  private static final class InstanceHolder {
    private static final CachedLibraryData_Factory INSTANCE = new CachedLibraryData_Factory();
  }
}
