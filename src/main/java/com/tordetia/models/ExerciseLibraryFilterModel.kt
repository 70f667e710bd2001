package com.tordetia.models

import java.io.Serializable

/**
 * The exercise library filter model maintains the categories filter data when updating the library filter criteria,
 * keeping the category's selected status.
 */
class ExerciseLibraryFilterModel(val selectedCategoriesList: List<SelectableExerciseCategoryModel> = ArrayList()): Serializable {

    /**
     * Clear the categories selection if needed.
     */
    fun clearCategoriesSelection() {
        // Deselects the existing items in place, so every holder of these items sees the change.
        // The list itself is not replaced.
        selectedCategoriesList.forEach {
            if(it.selected) {
                it.selected = false
            }
        }
    }

    /**
     * Compares the lists element by element, not by identity. hashCode follows the same contents.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExerciseLibraryFilterModel) return false

        if (selectedCategoriesList != other.selectedCategoriesList) return false

        return true
    }

    override fun hashCode(): Int {
        return selectedCategoriesList.hashCode()
    }

    override fun toString(): String {
        return "ExerciseLibraryFilterModel(selectedCategoriesList=$selectedCategoriesList)"
    }


}
