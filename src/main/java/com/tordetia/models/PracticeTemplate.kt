/*
 * Holds a practice template that Gson reads from the API, and turns it into the app's other
 * models. toRegularPractice copies the template's basic fields into a new Practice that keeps a
 * reference back to this template. mapToPracticeTemplateRequest builds a request body that refers
 * to each nested exercise or exercise collection only by id. Equality, hashing and toString cover
 * all eight exposed fields. The companion function asks ApiService to create a practice from a
 * template id for the current team.
 */
package com.tordetia.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.tordetia.api.ApiCallback
import com.tordetia.api.ApiService
import com.tordetia.models.request.ExercisePracticeId
import com.tordetia.models.request.PracticeTemplateWithExercisesIds

class PracticeTemplate : ApiModel {
    @Expose
    var title = ""

    @Expose
    var category: String? = null

    /**
     * These fields are read-only and have defaults, so they get real values only when Gson fills
     * them by reflection during deserialization.
     */
    @SerializedName("content_path")
    @Expose
    val contentPath = ""

    @SerializedName("editable")
    @Expose
    val editable = false

    @SerializedName("exercises_practices")
    @Expose
    val exercisePractices = ArrayList<ExercisePractice>()

    @Expose
    val id: Long = 0

    @SerializedName("maximum_age")
    @Expose
    val maximumAge: Int = 0

    @SerializedName("minimum_age")
    @Expose
    val minimumAge: Int = 0

    /**
     * The returned Practice keeps this template as its practiceTemplate; maximumAge, category,
     * editable and the exercise list are not copied onto it.
     */
    fun toRegularPractice(): Practice {
        val practice = Practice()
        practice.practiceTemplate = this

        practice.title = title
        // Narrowing the Long keeps only its low 32 bits, so an id of 4294967297 becomes 1.
        practice.id = id.toInt()
        practice.age = minimumAge
        practice.contentPath = contentPath

        return practice
    }

    fun mapToPracticeTemplateRequest(): PracticeTemplateWithExercisesIds {
        // Content is always sent as an empty string here.
        return PracticeTemplateWithExercisesIds(title, "", mapExercisePracticesToIdsPairs())
    }

    private fun mapExercisePracticesToIdsPairs(): List<ExercisePracticeId> {
        val idsPairs = ArrayList<ExercisePracticeId>()

        for (ep in exercisePractices) {
            // Entries that name neither an exercise nor a collection are dropped, so three entries
            // where one has both null give two pairs; an entry with only one side set keeps the
            // other id as null.
            if (ep.exercise == null && ep.exerciseCollection == null) {
                continue
            }

            idsPairs.add(ExercisePracticeId(ep.exercise?.id, ep.exerciseCollection?.id))
        }
        return idsPairs
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PracticeTemplate) return false

        if (title != other.title) return false
        if (category != other.category) return false
        if (contentPath != other.contentPath) return false
        if (id != other.id) return false
        if (maximumAge != other.maximumAge) return false
        if (minimumAge != other.minimumAge) return false
        if (editable != other.editable) return false
        // List equality compares elements one by one and depends on their order.
        if (exercisePractices != other.exercisePractices) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + contentPath.hashCode()
        // The Long id is hashed as a Long, so its high bits also affect the result.
        result = 31 * result + id.hashCode()
        result = 31 * result + maximumAge
        result = 31 * result + minimumAge
        result = 31 * result + editable.hashCode()
        result = 31 * result + exercisePractices.hashCode()
        return result
    }

    override fun toString(): String {
        return "PracticeTemplate(title=$title, category=$category, contentPath=$contentPath, id=$id, maximumAge=$maximumAge, minimumAge=$minimumAge, editable=$editable, exercisePractices=$exercisePractices)"
    }


    companion object {
        /**
         * Sends the current team id and the literal "from_template" along with the template id and
         * schedule string; nothing is returned, and the outcome reaches the caller only through
         * the callback.
         */
        fun generatePracticeFromTemplate(templateId: Int, scheduledAt: String, callback: ApiCallback<Practice>) {
            ApiService
                    .getInstance()
                    .createPracticeFromTemplate(
                            Team.getCurrentId(),
                            "from_template",
                            templateId,
                            scheduledAt,
                            callback)
        }
    }

}
