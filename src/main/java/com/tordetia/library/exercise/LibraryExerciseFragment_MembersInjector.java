/*
 * Sets the fragment's SharedFiltersModule field directly, which works because that field is
 * package-private and in this same package.
 */
package com.tordetia.library.exercise;

import com.tordetia.library.shared.SharedFiltersModule;

public final class LibraryExerciseFragment_MembersInjector {
    public static void injectSharedFiltersModule(LibraryExerciseFragment instance, SharedFiltersModule sharedFiltersModule) {
        instance.sharedFiltersModule = sharedFiltersModule;
    }
}
