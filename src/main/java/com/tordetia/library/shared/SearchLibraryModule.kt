package com.tordetia.library.shared

import com.tordetia.models.Exercise
import com.tordetia.models.ExerciseCollection
import com.tordetia.models.PracticeTemplate

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class SearchLibraryModule(private val cachedLibraryData: CachedLibraryData) {
    /**
     * Given a search query, return filtered exercises by checking exercise's title.
     *
     * @param query The search query.
     * @return Single with filtered exercises.
     */
    fun searchExercises(query: String): Single<List<Exercise>> {
        // The cached list is read when this method is called, not on subscribe. An empty query
        // matches every exercise, and matching ignores case.
        return Observable.fromIterable(cachedLibraryData.exercisesData ?: listOf<Exercise>())
            .filter { exercise ->
                exercise.title.contains(query, ignoreCase = true)
            }
            .toList()
            .subscribeOn(Schedulers.io())
    }

    /**
     * Given a search query, return filtered exercise collections by checking exercise collection's title.
     *
     * @param query The search query.
     * @return Single with filtered exercise collections.
     */
    fun searchExerciseCollections(query: String): Single<List<ExerciseCollection>> {
        // Same rules as exercise search: null cache gives an empty list.
        return Observable.fromIterable(cachedLibraryData.exerciseCollectionsData ?: listOf<ExerciseCollection>())
            .filter { exerciseCollection ->
                exerciseCollection.title.contains(query, ignoreCase = true)
            }
            .toList()
            .subscribeOn(Schedulers.io())
    }

    /**
     * Given a search query, return filtered practices by checking practice's title.
     *
     * @param query The search query.
     * @return Single with filtered practices, grouped by category.
     */
    fun searchPractices(query: String): Single<Map<String, List<PracticeTemplate>>> {
        return Observable.fromIterable(cachedLibraryData.practiceTemplatesData ?: listOf<PracticeTemplate>())
            .filter { practice ->
                practice.title.contains(query, ignoreCase = true)
            }
            .toList()
            .map<Map<String, List<PracticeTemplate>>> { listOfPractices ->
                val groupedPractices = mutableMapOf<String, MutableList<PracticeTemplate>>()
                // mutableMapOf keeps insertion order, so categories appear in first-seen order and
                // practices keep their filtered order. For example, A(yoga), B(run), C(yoga)
                // becomes {yoga: [A, C], run: [B]}.
                for (practice in listOfPractices) {
                    val category = practice.category!!
                    val practicesInCategory = groupedPractices.getOrPut(category) {
                        mutableListOf()
                    }
                    practicesInCategory.add(practice)
                }
                // No matches gives an empty map.
                groupedPractices
            }
            .subscribeOn(Schedulers.io())
    }
}
