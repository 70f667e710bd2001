/*
 * Request body for a practice: a list of exercise or collection id pairs and a scheduled date.
 * Both are optional and default to null. Equality and hashing cover both fields and handle nulls.
 */
package com.tordetia.models.request

import com.google.gson.annotations.Expose
import com.tordetia.models.ApiModel
import com.tordetia.models.ExercisePracticeIdsPair
import java.util.Date

class Practice(
        @Expose
        private val exercisesPractices: List<ExercisePracticeIdsPair>? = null,

        @Expose
        private val scheduledAt: Date? = null
) : ApiModel {

        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Practice) return false

                if (exercisesPractices != other.exercisesPractices) return false
                if (scheduledAt != other.scheduledAt) return false

                return true
        }

        override fun hashCode(): Int {
                // A practice with both fields null hashes to 0.
                var result = exercisesPractices?.hashCode() ?: 0
                result = 31 * result + (scheduledAt?.hashCode() ?: 0)
                return result
        }

        override fun toString(): String {
                return "Practice(exercisesPractices=$exercisesPractices, scheduledAt=$scheduledAt)"
        }
}
