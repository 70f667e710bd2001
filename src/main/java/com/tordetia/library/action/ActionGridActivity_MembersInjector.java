/*
 * Assigns an ActionGridActivity's actionRepository and defaultDispatcher fields straight from the
 * supplied values; each static method sets one field and does nothing else.
 */
package com.tordetia.library.action;

import com.tordetia.ActionRepository;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ActionGridActivity_MembersInjector {
  public static void injectActionRepository(ActionGridActivity instance,
      ActionRepository actionRepository) {
    instance.actionRepository = actionRepository;
  }

  public static void injectDefaultDispatcher(ActionGridActivity instance,
      CoroutineDispatcher defaultDispatcher) {
    instance.defaultDispatcher = defaultDispatcher;
  }
}
