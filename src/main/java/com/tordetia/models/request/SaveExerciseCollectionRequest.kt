/*
 * Wraps an ExerciseCollection under the exercise_collection key; the field starts as null and has
 * no setter or constructor parameter.
 */
package com.tordetia.models.request

import com.google.gson.annotations.SerializedName

class SaveExerciseCollectionRequest{
        @SerializedName("exercise_collection")
        private var exerciseCollection : ExerciseCollection ?= null

        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is SaveExerciseCollectionRequest) return false

                if (exerciseCollection != other.exerciseCollection) return false

                return true
        }

        override fun hashCode(): Int {
                // Kotlin's hashCode extension for nullable values gives 0 when the collection is
                // null.
                return exerciseCollection.hashCode()
        }

        override fun toString(): String {
                return "SaveExerciseCollectionRequest(exerciseCollection=$exerciseCollection)"
        }
}
