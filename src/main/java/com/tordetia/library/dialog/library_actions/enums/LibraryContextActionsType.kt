/*
 * Enumerates the context actions a library item can carry, NONE included.
 */
package com.tordetia.library.dialog.library_actions.enums

enum class LibraryContextActionsType {
    EXERCISES,
    EXERCISE_COLLECTIONS,
    CREATE_EXERCISE,
    CREATE_EXERCISE_COLLECTION,
    NONE
}
