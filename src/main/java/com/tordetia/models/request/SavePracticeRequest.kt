/*
 * Wraps a models PracticeTemplate; the fully qualified type avoids the request package's class of
 * the same name, and the field starts as null.
 */
package com.tordetia.models.request

class SavePracticeRequest{

    private var practice : com.tordetia.models.PracticeTemplate? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SavePracticeRequest) return false

        if (practice != other.practice) return false

        return true
    }

    override fun hashCode(): Int {
        // A null practice hashes to 0 through Kotlin's hashCode extension for nullable values.
        return practice.hashCode()
    }

    override fun toString(): String {
        return "SavePracticeRequest(practice=$practice)"
    }
}
