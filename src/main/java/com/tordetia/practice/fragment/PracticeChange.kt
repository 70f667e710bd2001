/*
 * Pairs a practice exercise, which may be null, with the kind of change made to it.
 */
package com.tordetia.practice.fragment

import com.tordetia.models.ExercisePractice

import java.io.Serializable

data class PracticeChange constructor (
    val exercise: ExercisePractice?,
    val practiceChangeKind: PracticeChangeKind
) : Serializable
