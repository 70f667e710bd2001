/*
 * Small formatting and conversion helpers for ranges, category lists and exercises.
 */
@file:JvmName("Extensions")

package com.tordetia.shared.extensions

import com.tordetia.library.dialog.library_actions.model.LibraryContentRepresentationModel
import com.tordetia.models.Category
import com.tordetia.models.Exercise

fun IntRange.getStringRangeValue(): String {
    // A last value of 15 gets a trailing plus: 3..3 gives "3", 15..15 gives "15+", and 2..15 gives
    // "2-15+".
    return if (this.first.equals(this.last))
        this.last.toString() + if (this.last == 15) "+" else ""
    else
        "${this.first}-${this.last}${if (this.last == 15) "+" else ""}"
}

fun List<Category>.obtainCategoriesSetString(): String {
    var result = ""

    for (category in this)
        // Titles are joined with ", ", and an empty list yields an empty string.
        result = "$result${if (result.isNotEmpty()) ", " else ""}${category.title}"

    return result
}

fun Exercise.toLibraryRepresentationModel(): LibraryContentRepresentationModel =
    LibraryContentRepresentationModel(this.id.toInt(), this.isFavorite, this.isEditable)
