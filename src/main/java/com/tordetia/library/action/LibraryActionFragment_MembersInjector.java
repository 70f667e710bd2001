/*
 * Assigns a LibraryActionFragment's actionRepository and defaultDispatcher fields straight from
 * the supplied values; each static method sets one field and does nothing else.
 */
package com.tordetia.library.action;

import com.tordetia.ActionRepository;

import kotlinx.coroutines.CoroutineDispatcher;

public final class LibraryActionFragment_MembersInjector {
  public static void injectActionRepository(LibraryActionFragment instance,
      ActionRepository actionRepository) {
    instance.actionRepository = actionRepository;
  }

  public static void injectDefaultDispatcher(LibraryActionFragment instance,
      CoroutineDispatcher defaultDispatcher) {
    instance.defaultDispatcher = defaultDispatcher;
  }
}
