@file:JvmName("ExerciseCollectionKt")

package com.tordetia.models

import com.tordetia.library.dialog.library_actions.model.LibraryContentRepresentationModel

/**
 * Only id and editable are carried over.
 */
fun ExerciseCollection.toLibraryRepresentationModel(): LibraryContentRepresentationModel {
    return LibraryContentRepresentationModel(
        id, editable = editable
    )
}
