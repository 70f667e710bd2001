/*
 * Assigns the shared filters module, content repository and coroutine dispatcher to
 * CreateExerciseActivity's fields, one static method per field.
 */
package com.tordetia.activities;

import com.tordetia.data.repository.IContentRepository;
import com.tordetia.library.shared.SharedFiltersModule;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Writes fields directly, so the activity's fields must be visible in this package.
 */
public final class CreateExerciseActivity_MembersInjector {
  public static void injectSharedFiltersModule(CreateExerciseActivity instance,
      SharedFiltersModule sharedFiltersModule) {
    instance.sharedFiltersModule = sharedFiltersModule;
  }

  public static void injectIContentRepository(CreateExerciseActivity instance,
      IContentRepository iContentRepository) {
    instance.iContentRepository = iContentRepository;
  }

  public static void injectDefaultDispatcher(CreateExerciseActivity instance,
      CoroutineDispatcher defaultDispatcher) {
    instance.defaultDispatcher = defaultDispatcher;
  }
}
