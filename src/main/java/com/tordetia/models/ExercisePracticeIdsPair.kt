/*
 * Gson-exposed pair of optional exercise and exercise collection ids, both null by default.
 */
package com.tordetia.models

import com.google.gson.annotations.Expose

data class ExercisePracticeIdsPair(
        @Expose
        private val exercise:Int? = null,

        @Expose
        private val exerciseCollection:Int? = null
) : ApiModel
