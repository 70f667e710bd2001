/*
 * Gson model for a progression with an age and a private id, compared by value on both fields.
 */
package com.tordetia.models

import com.google.gson.annotations.Expose

class Progression : ApiModel {
    @Expose
    val age: Int = 0
    @Expose
    private val id: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Progression) return false

        if (id != other.id) return false
        if (age != other.age) return false

        return true
    }

    /**
     * The hash combines id and age; for example, id 2 and age 5 give 31*2+5 = 67.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + age
        return result
    }

    override fun toString(): String {
        return "Progression(id=$id, age=$age)"
    }
}
