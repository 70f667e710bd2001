/*
 * Request payload that pairs an optional exercise id with an optional exercise collection id, sent
 * as exercise_id and exercise_collection_id. The models PracticeTemplate builds these from its
 * exercise practices. In equality, two null ids count as equal.
 */
package com.tordetia.models.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ExercisePracticeId(
        @Expose
        @SerializedName("exercise_id")
        private val exerciseId: Int?,

        @Expose
        @SerializedName("exercise_collection_id")
        private val exerciseCollectionId: Int?
){
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ExercisePracticeId) return false

                if (exerciseId != other.exerciseId) return false
                if (exerciseCollectionId != other.exerciseCollectionId) return false

                return true
        }

        override fun hashCode(): Int {
                // A null id hashes as 0, so (null, 7) hashes to 7 and (7, null) to 31*7 = 217.
                var result = exerciseId?.hashCode() ?: 0
                result = 31 * result + (exerciseCollectionId?.hashCode() ?: 0)
                return result
        }

        override fun toString(): String {
                return "ExercisePracticeId(exerciseId=$exerciseId, exerciseCollectionId=$exerciseCollectionId)"
        }
}
