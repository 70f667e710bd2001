package com.tordetia.library.variations.createVariation.fragment.error

/**
 * Signals that too few exercises are chosen for variation creation.
 */
class MinimumExercisesCountError : Throwable()
