/*
 * Request body that describes an exercise collection to save: its title, content, a share flag and
 * the ids of its exercises, sent under the exercise_ids key. All fields are private and set only
 * through the constructor. Equality and hashing compare all four fields, and the id list is
 * compared element by element in order.
 */
package com.tordetia.models.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.tordetia.models.ApiModel

class ExerciseCollection(
        @Expose
        private val title:String,

        @Expose
        private val content:String,

        @Expose
        private val share:Boolean,

        @Expose
        @SerializedName("exercise_ids")
        private val exerciseIds:List<Int>

) : ApiModel {
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ExerciseCollection) return false

                if (title != other.title) return false
                if (content != other.content) return false
                if (share != other.share) return false
                if (exerciseIds != other.exerciseIds) return false

                return true
        }

        /**
         * Because list hashes depend on order, ids [1, 2] and [2, 1] give different hashes and do
         * not count as equal.
         */
        override fun hashCode(): Int {
                var result = title.hashCode()
                result = 31 * result + content.hashCode()
                result = 31 * result + share.hashCode()
                result = 31 * result + exerciseIds.hashCode()
                return result
        }

        override fun toString(): String {
                return "ExerciseCollection(title=$title, content=$content, share=$share, exerciseIds=$exerciseIds)"
        }
}
