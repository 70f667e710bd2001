/*
 * Reports the pending change kind for a slot, or null if none.
 */
package com.tordetia.practice.fragment

interface PracticeExerciseChangeFetcher {
    fun fetchChangeKindIfAny(position: Int): PracticeChangeKind?
}
