@file:JvmName("ExerciseCollectionKt")

package com.tordetia.models

import com.tordetia.library.dialog.library_actions.model.LibraryContentRepresentationModel

/**
 * Only id and editable are carried over, and the result is always marked as not a training plan.
 */
fun ExerciseCollection.toLibraryRepresentationModel(): LibraryContentRepresentationModel {
    return LibraryContentRepresentationModel(
        id, isTrainingPlanModel = false, editable = editable
    )
}
