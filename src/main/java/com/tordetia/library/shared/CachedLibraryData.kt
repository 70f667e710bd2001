/*
 * In-memory holder for three library lists; SearchLibraryModule searches each one and treats a
 * null list as empty.
 */
package com.tordetia.library.shared

import com.tordetia.models.Exercise
import com.tordetia.models.ExerciseCollection
import com.tordetia.models.PracticeTemplate

class CachedLibraryData {
    var exercisesData: List<Exercise>? = null
    var exerciseCollectionsData: List<ExerciseCollection>? = null
    var practiceTemplatesData: List<PracticeTemplate>? = null
}
