/*
 * Supplies ActionRepository objects through the Provider interface; get and newInstance each build
 * a fresh repository.
 */
package com.tordetia;

import javax.inject.Provider;

public final class ActionRepository_Factory implements Provider<ActionRepository> {
  @Override
  public ActionRepository get() {
    return newInstance();
  }

  public static ActionRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ActionRepository newInstance() {
    return new ActionRepository();
  }

  /**
   * The holder class is initialized on first access, so create builds its single shared factory
   * lazily.
   */
  private static final class InstanceHolder {
    private static final ActionRepository_Factory INSTANCE = new ActionRepository_Factory();
  }
}
