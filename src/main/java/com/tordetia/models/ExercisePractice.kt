/*
 * Pairs an optional exercise with an optional exercise collection, which Gson reads under
 * exercise_collection. Equality, hashing and the text form all use both fields, and a null field
 * hashes as 0.
 */
package com.tordetia.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ExercisePractice(
    @Expose var exercise: Exercise? = null,
    @Expose
    @SerializedName("exercise_collection")
    var exerciseCollection: ExerciseCollection? = null
) : ApiModel {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExercisePractice) return false

        if (exercise != other.exercise) return false
        if (exerciseCollection != other.exerciseCollection) return false

        return true
    }

    override fun hashCode(): Int {
        // Both fields are vars, so changing either one changes the hash of an object already held
        // in a hash set or map.
        var result = exercise?.hashCode() ?: 0
        result = 31 * result + (exerciseCollection?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ExercisePractice(exercise=$exercise, exerciseCollection=$exerciseCollection)"
    }
}
