/*
 * Models an exercise collection read from the API through Gson, with its exercises, categories and
 * progressions, and serves as both a trackable item and a collection list model. obtainAgeRanges
 * turns the ages of the progressions into runs of consecutive ages and stores them in ageRanges,
 * which is not serialized. fetchAll only passes its callback to the shared ApiService.
 */
package com.tordetia.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.tordetia.api.ApiCallback
import com.tordetia.api.ApiService
import com.tordetia.library.variations.adapter.model.IExerciseCollectionModel

data class ExerciseCollection(
    @Expose val id: Int,
    @Expose val title: String,
    @Expose val exercises: List<Exercise>,
    @SerializedName("content_path")
    @Expose val contentPath: String,
    @SerializedName("required_balls")
    @Expose val requiredBalls: String?,
    @SerializedName("field_size")
    @Expose val fieldSize: String,
    @Expose val locked: Boolean,
    @Expose val editable: Boolean,
    @Expose val categories: List<Category>,
    @Expose val progressions: List<Progression>
) : Trackable, ApiModel, IExerciseCollectionModel {

    /**
     * Not serialized. It stays empty until obtainAgeRanges fills it. Gson and Java deserialization
     * skip the initializer, so the getter puts in the empty list that the field then lacks.
     */
    @Transient
    var ageRanges: ArrayList<IntRange> = arrayListOf()
        @Suppress("USELESS_ELVIS")
        get() = field ?: arrayListOf<IntRange>().also { field = it }
        private set

    /**
     * Tracking receives just the collection id, under a single key.
     */
    override fun trackingProperties(): Map<String, Any> {
        return HashMap<String, Any>().apply {
            put("_exercise_collection_id", id)
        }
    }


    /**
     * @return list of IntRange with all the age ranges of the collection.
     */
    fun obtainAgeRanges(): ArrayList<IntRange> {
        // Runs of consecutive ages merge into one range. For example, ages 3, 4, 5, 8 and 10 give
        // 3..5, 8..8 and 10..10.
        if (progressions.isEmpty().not()) {
            val uniqueAges = progressions.map { progression -> progression.age }.toSet().sorted()
            // Each call starts a new list, so repeated calls never accumulate ranges.
            ageRanges = arrayListOf()
            var ageRangeLowest = uniqueAges.first()
            uniqueAges.forEachIndexed { index, age ->
                when  {
                    // Because the ages are sorted and distinct, indexOf(first()) is 0. The first
                    // age therefore only opens a range, and a later age extends the range when it
                    // is exactly one above the previous age.
                    index == uniqueAges.indexOf(uniqueAges.first()) || age - uniqueAges[index - 1] == 1 -> {}
                    else -> {
                        // A gap closes the range at the previous age and opens a new range at this
                        // age.
                        ageRanges.add(IntRange(ageRangeLowest, uniqueAges[index - 1]))
                        ageRangeLowest = age
                    }
                }

                // the last age closes the current range.
                if(index == uniqueAges.lastIndex) {
                    ageRanges.add(IntRange(ageRangeLowest, age))
                }
            }
        } else {
            // With no progressions, the result is an empty list.
            ageRanges = arrayListOf()
        }

        return ageRanges
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ExerciseCollection

        if (id != other.id) return false
        if (title != other.title) return false
        if (exercises != other.exercises) return false
        if (contentPath != other.contentPath) return false
        if (requiredBalls != other.requiredBalls) return false
        if (fieldSize != other.fieldSize) return false
        if (locked != other.locked) return false
        if (editable != other.editable) return false
        if (categories != other.categories) return false
        if (progressions != other.progressions) return false
        // ageRanges counts toward equality even though it is not a constructor property. Two
        // collections with identical data are unequal until obtainAgeRanges has produced the same
        // ranges on both.
        if (ageRanges != other.ageRanges) return false

        return true
    }

    /**
     * Uses the same fields as equals, with a null requiredBalls counting as 0, so collections that
     * are equal also hash alike.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + title.hashCode()
        result = 31 * result + exercises.hashCode()
        result = 31 * result + contentPath.hashCode()
        result = 31 * result + (requiredBalls?.hashCode() ?: 0)
        result = 31 * result + fieldSize.hashCode()
        result = 31 * result + locked.hashCode()
        result = 31 * result + editable.hashCode()
        result = 31 * result + categories.hashCode()
        result = 31 * result + progressions.hashCode()
        result = 31 * result + ageRanges.hashCode()
        return result
    }

    companion object {

        /**
         * Loads the current exercise collections.
         */
        @JvmStatic
        fun fetchAll(callback: ApiCallback<List<ExerciseCollection>>) {
            ApiService.getInstance().loadExerciseCollections(callback)
        }
    }
}
