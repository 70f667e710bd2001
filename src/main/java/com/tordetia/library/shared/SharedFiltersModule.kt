/*
 * Keeps filter state and filtered results for three library lists (exercises, exercise collections
 * and practice templates) and publishes the results as LiveData. Each setup method builds a
 * selectable category filter from the raw list on an io thread, then on the main thread stores the
 * filter and the raw list in cachedLibraryData and runs the matching private filter method.
 * Filtering reads the cached list, the selected categories and ageRange, and posts its result from
 * a background thread. Collections and practices are also sorted by title using the stored reverse
 * flags. A filter method does nothing until its setup has stored data, and dispose() stops all
 * running chains.
 */
package com.tordetia.library.shared

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.tordetia.library.filters.FilterType
import com.tordetia.library.mapper.FilterCategoriesMapper
import com.tordetia.models.Exercise
import com.tordetia.models.ExerciseCollection
import com.tordetia.models.ExerciseLibraryFilterModel
import com.tordetia.models.PracticeTemplate
import com.tordetia.models.Team
import com.tordetia.util.overlaps
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.SerialDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Collections
import java.util.LinkedHashMap

class SharedFiltersModule(
    private val filtersCategoriesMapper: FilterCategoriesMapper,
    val cachedLibraryData: CachedLibraryData
) {

    /**
     * The three filter models start as default models and are replaced when their setup finishes;
     * callers change selections on them and then call notifyFilterChanged.
     */
    var exerciseCollectionsFilter: ExerciseLibraryFilterModel? = ExerciseLibraryFilterModel()

    var exercisesFilter: ExerciseLibraryFilterModel? = ExerciseLibraryFilterModel()

    var practicesFilter: ExerciseLibraryFilterModel? = ExerciseLibraryFilterModel()

    /**
     * Null means no order has been chosen yet; the filter chains treat null as ascending through
     * the ?: false fallback.
     */
    var isReversedCollectionsOrder: Boolean? = null
        private set
    var isReversedPracticesOrder: Boolean? = null
        private set

    val filteredExerciseCollections = MutableLiveData<List<ExerciseCollection>>()

    val filteredExercises = MutableLiveData<List<Exercise>>()

    /**
     * Maps each practice category key to its templates, with keys in the order their category
     * first appears in the cached data.
     */
    val filteredPractices = MutableLiveData<Map<String, List<PracticeTemplate>>>()

    /**
     * Read with !! inside every filter chain, so it must hold a value before filtering; init sets
     * it.
     */
    val ageRange: MutableLiveData<IntRange> = MutableLiveData()

    val compositeDisposable = CompositeDisposable()

    // The latest filtering of each kind: a new one disposes the one before, so an earlier chain
    // that finishes last can't post its stale result over the newer one.
    private val exercisesFiltering = SerialDisposable()
    private val exerciseCollectionsFiltering = SerialDisposable()
    private val practicesFiltering = SerialDisposable()

    init {
        setupDefaultAgeFilter()
    }

    fun setupInitialFilterByExercises(exercises: List<Exercise>) {
        // The category extraction and model building run on io, while the subscriber runs on the
        // main thread, where the fields are assigned.
        val disposable = Observable.just(exercises)
            .map {
                return@map filtersCategoriesMapper.fetchCategoriesFromExercises(it)
            }
            .map {
                return@map ExerciseLibraryFilterModel(
                    filtersCategoriesMapper.mapCategoriesToSelectableCategoriesList(
                        it
                    )
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Both the filter model and the cached list are set before filterExercises runs,
                // because that method skips all work while the cached list is null.
                this.exercisesFilter = it
                // The list is copied into a new ArrayList, so later changes to the caller's list
                // do not reach the cache.
                cachedLibraryData.exercisesData = exercises.toCollection(arrayListOf())
                filterExercises()
            }

        compositeDisposable.add(disposable)
    }

    fun setupInitialValueByExerciseCollections(
        collection: List<ExerciseCollection>
    ) {
        val disposable = Observable.just(collection)
            .map {
                return@map filtersCategoriesMapper.fetchCategoriesFromExerciseCollection(it)
            }.map {
                return@map ExerciseLibraryFilterModel(
                    filtersCategoriesMapper.mapCategoriesToSelectableCategoriesList(
                        it
                    )
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                this.exerciseCollectionsFilter = it
                cachedLibraryData.exerciseCollectionsData = collection.toCollection(arrayListOf())
                filterExerciseCollections()
            }

        compositeDisposable.add(disposable)
    }

    fun setupInitialValueByPractices(
        _practiceTemplates: List<PracticeTemplate>
    ) {

        val disposable = Observable.just(_practiceTemplates)
            .flatMapIterable { it }
            .doOnNext {
                if (it.category == null) {
                    it.category = "your_practice_key" //TODO do not hardcode
                }
            }.toList()
            .map {
                return@map filtersCategoriesMapper.fetchCategoriesFromPractices(it)
            }.map {
                return@map ExerciseLibraryFilterModel(
                    filtersCategoriesMapper.mapCategoriesToSelectableCategoriesList(
                        it
                    )
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                this.practicesFilter = it
                cachedLibraryData.practiceTemplatesData = _practiceTemplates.toCollection(arrayListOf())
                filterPractices()
            }, {
                // Errors from mapping or building the filter are only logged, and the practice
                // filter and cache stay as they were.
                Log.d("", it.localizedMessage)
            })

        compositeDisposable.add(disposable)
    }

    /**
     * Stores the order, then re-sorts the list that is currently shown. If nothing is shown yet,
     * only the flag is stored and the next filterExerciseCollections run applies it.
     */
    fun sortExerciseCollections(reversed: Boolean) {
        isReversedCollectionsOrder = reversed
        filteredExerciseCollections.value?.let {
            val disposable = Single.just(it)
                .map {
                    // The private overload returns a new sorted list, so the list already shown in
                    // the LiveData is not reordered in place.
                    return@map sortExerciseCollections(it, isReversedCollectionsOrder!!)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    filteredExerciseCollections.value = it
                }, {

                })

            compositeDisposable.add(disposable)
        }

    }

    /**
     * Stores the order and re-sorts the shown map on io. When nothing is shown yet, the flag is
     * only applied by the next filterPractices run.
     */
    fun sortPractices(reversed: Boolean) {
        isReversedPracticesOrder = reversed
        filteredPractices.value?.let {
            // The lists are copied here: the shown ones must not be sorted on the io thread.
            val _disposable = Single.just(it.mapValues { entry -> entry.value.toMutableList() })
                .map {
                    return@map sortPractices(it, isReversedPracticesOrder ?: false)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    filteredPractices.value = it
                }, {

                })
            compositeDisposable.add(_disposable)
        }

    }

    /**
     * Sorts each list in place and returns the same map. This needs mutable lists; both callers
     * pass lists built as MutableList. Example: titles Drills, Warmup with reversed true become
     * Warmup, Drills.
     */
    private fun sortPractices(
        map: Map<String, List<PracticeTemplate>>,
        reversed: Boolean
    ): Map<String, List<PracticeTemplate>> {
        // Each category's templates are sorted in place by title
        for (entry in map.entries) {
            Collections.sort(entry.value) { ex1, ex2 ->
                if (reversed) ex2.title.compareTo(ex1.title) else ex1.title.compareTo(ex2.title)
            }
        }
        return map
    }

    /**
     * Re-runs filtering for one list after the caller changed that list's category selection; any
     * other FilterType is ignored.
     */
    fun notifyFilterChanged(filterType: FilterType) {
        when (filterType) {
            FilterType.EXERCISES -> {
                filterExercises()
            }
            FilterType.EXERCISES_COLLECTION -> {
                filterExerciseCollections()
            }

            FilterType.PRACTICE -> {
                filterPractices()
            }

            else -> {

            }
        }
    }

    /**
     * Age affects all three lists, so all three are filtered again.
     */
    fun notifyAgeRangeChanged() {
        filterExercises()
        filterExerciseCollections()
        filterPractices()
    }

    /**
     * Resets the age range and every category selection, then refilters. With no selected
     * categories every item passes the category check, so only the age filter still applies.
     */
    fun clearFilters() {
        setupDefaultAgeFilter()
        exercisesFilter?.clearCategoriesSelection()
        exerciseCollectionsFilter?.clearCategoriesSelection()
        practicesFilter?.clearCategoriesSelection()

        filterExercises()
        filterExerciseCollections()
        filterPractices()
    }

    fun setupDefaultAgeFilter() {
        if (Team.getCurrent() != null) {
            // A current team gives a single-age range. For example, age 9 gives 9..9, so an item
            // passes only if one of its ranges contains 9.
            ageRange.value = IntRange(Team.getCurrent().age, Team.getCurrent().age)
        } else {
            ageRange.value = IntRange(DEFAULT_MINIMUM_AGE, DEFAULT_MAXIMUM_AGE)
        }
    }

    /**
     * Drops the exercise and collection caches, so their filtering does nothing until setup runs
     * again. The practice cache and practice filter are kept.
     */
    fun invalidateCachedData() {
        cachedLibraryData.exercisesData = null
        cachedLibraryData.exerciseCollectionsData = null
        exercisesFilter?.clearCategoriesSelection()
        exerciseCollectionsFilter?.clearCategoriesSelection()
    }

    /**
     * An exercise passes the category check only if its category ids contain every selected id.
     * For example, selected [1, 3] matches an exercise with [1, 2, 3] but not one with [1, 2], and
     * an empty selection matches all. An exercise with no age ranges always passes the age check;
     * otherwise any of its ranges must overlap ageRange.
     */
    private fun filterExercises() {
        cachedLibraryData.exercisesData?.let { data ->
            val _disposable = Observable.fromIterable(exercisesFilter?.selectedCategoriesList)
                .filter { it.selected }
                .map { it.category.id }
                .toList()
                .toObservable()
                .flatMap {
                    return@flatMap Observable.fromIterable(data)
                        .subscribeOn(Schedulers.io())
                        .filter { exercise ->
                            exercise.categories.map { it.id }.containsAll(
                                it
                            )
                        }
                        .filter {
                            it.ageRanges.isEmpty() || it.ageRanges.any { item ->
                                ageRange.value!!.overlaps(item)
                            }
                        }
                        .toList()
                        .toObservable()
                }
                .subscribeOn(Schedulers.io())
                .doOnNext {
                    // postValue is used because this runs on an io thread, not the main thread.
                    filteredExercises.postValue(it)
                }
                .subscribe()

            // The chain is also added to compositeDisposable, so dispose() stops it along with the
            // setup and sort chains.
            compositeDisposable.add(_disposable)
            exercisesFiltering.set(_disposable)
        }
    }

    /**
     * Uses the same category and age rules as filterExercises, then sorts by title using the
     * stored order before posting the result.
     */
    private fun filterExerciseCollections() {
        cachedLibraryData.exerciseCollectionsData?.let { data ->
            val _disposable = Observable.fromIterable(exerciseCollectionsFilter?.selectedCategoriesList)
                .filter { it.selected }
                .map { it.category.id }
                .toList()
                .toObservable()
                .flatMap {
                    return@flatMap Observable.fromIterable(data)
                        .subscribeOn(Schedulers.io())
                        .filter { collection ->
                            collection.categories.map { it.id }.containsAll(
                                it
                            )
                        }
                        .filter {
                            it.ageRanges.isEmpty() || it.ageRanges.any { item ->
                                ageRange.value!!.overlaps(item)
                            }
                        }
                        .toList()
                        .toObservable()
                }
                .map {
                    return@map sortExerciseCollections(it, isReversedCollectionsOrder ?: false)
                }
                .distinct()
                .subscribeOn(Schedulers.io())
                .doOnNext {
                    filteredExerciseCollections.postValue(it)
                }
                .subscribe()

            compositeDisposable.add(_disposable)
            exerciseCollectionsFiltering.set(_disposable)
        }
    }

    /**
     * Unlike the other two lists, a template passes if its category is any selected category
     * title, not all of them. The age check needs the template's minimumAge..maximumAge to overlap
     * ageRange. For example, ageRange 9..9 keeps 8..10 and drops 10..12.
     */
    private fun filterPractices() {
        cachedLibraryData.practiceTemplatesData?.let { data ->
            val _disposable = Observable.fromIterable(practicesFilter?.selectedCategoriesList)
                .filter { it.selected }
                .map { it.category.title }
                .toList()
                .toObservable()
                .flatMap { list ->
                    return@flatMap Observable.fromIterable(data)
                        .subscribeOn(Schedulers.io())
                        .filter {
                            list.isEmpty() || list.contains(it.category)
                        }
                        .filter {
                            ageRange.value!!.overlaps(IntRange(it.minimumAge, it.maximumAge))
                        }
                        .toList()
                        .toObservable()

                }.map {
                    // Groups the templates by category while keeping first-seen order. For
                    // example, templates t1 (A), t2 (B) and t3 (A) give {A: [t1, t3], B: [t2]},
                    // and the lists are then sorted in place.
                    val practices = LinkedHashMap<String, MutableList<PracticeTemplate>>()
                    it.forEach {
                        practices.getOrPut(it.category!!) { mutableListOf() }.add(it)
                    }
                    return@map practices
                }
                .map {
                    return@map sortPractices(it, isReversedPracticesOrder ?: false)
                }
                .subscribeOn(Schedulers.io())
                .doOnNext {
                    filteredPractices.postValue(it)
                }
                .subscribe()

            compositeDisposable.add(_disposable)
            practicesFiltering.set(_disposable)
        }
    }

    fun dispose() {
        // clear() disposes the chains but keeps the composite usable, so later setup or filter
        // calls can still add new chains.
        compositeDisposable.clear()
    }

    private fun sortExerciseCollections(
        list: List<ExerciseCollection>,
        reversedSorting: Boolean
    ): List<ExerciseCollection> {
        return if (reversedSorting) {
            // Both branches return a new list ordered by title, so the input list stays as it is.
            list.sortedByDescending { it.title }
        } else {
            list.sortedBy { it.title }
        }
    }

    companion object {
        // Age range used when no team is selected
        private const val DEFAULT_MINIMUM_AGE = 5
        private const val DEFAULT_MAXIMUM_AGE = 15
    }

}
