/*
 * Request body that mapToPracticeTemplateRequest in the models PracticeTemplate produces: a title,
 * content, and the exercise practices as a list of ExercisePracticeId under exercises_practices.
 * The fields are private vars set only through the constructor. Equality and hashing handle nulls
 * in all three fields and compare the id list in order.
 */
package com.tordetia.models.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.tordetia.models.ApiModel

class PracticeTemplateWithExercisesIds(
        @Expose
        private var title: String? = null,

        @Expose
        private var content: String? = "",

        @Expose
        @SerializedName("exercises_practices")
        private var exercisesPractices: List<ExercisePracticeId>? = null
) : ApiModel {
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is PracticeTemplateWithExercisesIds) return false

                if (title != other.title) return false
                if (content != other.content) return false
                if (exercisesPractices != other.exercisesPractices) return false

                return true
        }

        override fun hashCode(): Int {
                var result = title?.hashCode() ?: 0
                result = 31 * result + (content?.hashCode() ?: 0)
                // An empty list and null are not treated as the same: null adds 0 to the hash,
                // while an empty list's own hash is 1.
                result = 31 * result + (exercisesPractices?.hashCode() ?: 0)
                return result
        }

        override fun toString(): String {
                return "PracticeTemplateWithExercisesIds(title=$title, content=$content, exercisesPractices=$exercisesPractices)"
        }
}
