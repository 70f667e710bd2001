package com.tordetia.library.variations.createVariation.fragment.error

/**
 * Signals that two or more exercises are duplicated.
 */
class DuplicatedExercisesError : Throwable()
