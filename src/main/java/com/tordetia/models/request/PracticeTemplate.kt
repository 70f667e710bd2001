/*
 * Request body for a practice template, with a mutable title, content and the id of the linked
 * practice, sent as practice_id. Content defaults to an empty string, while title and practiceId
 * default to null. Because of that, an instance made with no arguments is not equal to one built
 * with a null content. It has the same simple name as the models PracticeTemplate, so code that
 * needs both must qualify one of them.
 */
package com.tordetia.models.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.tordetia.models.ApiModel

class PracticeTemplate(
        @Expose
        var title: String? = null,

        @Expose
        var content: String? = "",

        @Expose
        @SerializedName("practice_id")
        var practiceId: Int? = null
) : ApiModel {
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is PracticeTemplate) return false

                if (title != other.title) return false
                if (content != other.content) return false
                if (practiceId != other.practiceId) return false

                return true
        }

        override fun hashCode(): Int {
                var result = title?.hashCode() ?: 0
                result = 31 * result + (content?.hashCode() ?: 0)
                result = 31 * result + (practiceId?.hashCode() ?: 0)
                return result
        }

        override fun toString(): String {
                return "PracticeTemplate(title=$title, content=$content, practiceId=$practiceId)"
        }
}
