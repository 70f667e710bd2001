/*
 * Serializable pairing of a Category with a mutable selection flag.
 */
package com.tordetia.models

import java.io.Serializable

data class SelectableExerciseCategoryModel(
        var selected: Boolean,
        val category: Category
) : Serializable
