/*
 * Turns exercises, exercise collections and practice templates into lists of categories with
 * duplicates removed, and wraps categories as unselected items for a selectable list. Each method
 * is a stateless transformation, and none of them depends on another.
 */
package com.tordetia.library.mapper

import com.tordetia.models.Category
import com.tordetia.models.Exercise
import com.tordetia.models.ExerciseCollection
import com.tordetia.models.PracticeTemplate
import com.tordetia.models.SelectableExerciseCategoryModel

class FilterCategoriesMapper {

    /* transform all exercises to list of categories.
           filter data by distinct method to avoid the same categories */
    fun fetchCategoriesFromExercises(exercises: List<Exercise>): List<Category> {
        return exercises.flatMap { it.categories }.distinct()
    }

    fun fetchCategoriesFromExerciseCollection(exercisesCollection: List<ExerciseCollection>): List<Category> {
        return exercisesCollection.flatMap { it.categories }.distinct()
    }

    fun fetchCategoriesFromPractices(_practiceTemplates: List<PracticeTemplate>): List<Category> {
        // Each template gives a Category with id -1 and its category name, with null becoming an
        // empty string, so templates with the same name collapse into one entry after distinct.
        return _practiceTemplates.map {
            Category(-1, it.category ?: "")
        }.distinct()
    }

    fun mapCategoriesToSelectableCategoriesList(categories: List<Category>) =
        categories.map { SelectableExerciseCategoryModel(false, category = it) }
}
