/*
 * Holds the form state for creating or editing an exercise variation: a title, description text, a
 * description path and four exercise slots. It submits that state through the create or update use
 * case. Both submit paths first run the same validation Completable, so a duplicate,
 * too-few-exercises or empty-title failure goes to errorStream and the use case never runs.
 * Loading is set to true on subscribe and back to false in doFinally. On success, the cached
 * exercise collections are cleared and an UpdateVariationModel is posted.
 */
package com.tordetia.library.variations.createVariation.fragment

import androidx.lifecycle.MutableLiveData

import com.tordetia.data.repository.IContentRepository
import com.tordetia.domain.usecase.CreateVariationUseCase
import com.tordetia.domain.usecase.UpdateVariationUseCase
import com.tordetia.library.shared.SharedFiltersModule
import com.tordetia.library.variations.createVariation.fragment.error.DuplicatedExercisesError
import com.tordetia.library.variations.createVariation.fragment.error.EmptyVariationNameError
import com.tordetia.library.variations.createVariation.fragment.error.MinimumExercisesCountError
import com.tordetia.models.Exercise
import com.tordetia.models.request.ExerciseCollection
import com.tordetia.shared.livedata.SingleLiveEvent
import com.tordetia.shared.viewmodel.BaseViewModel
import com.tordetia.util.HtmlUtils.toHtml

import io.reactivex.rxjava3.core.Completable

import java.io.Serializable

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.take

class CreateVariationViewModel(
    private val iContentRepository: IContentRepository,
    private val sharedFiltersModule: SharedFiltersModule,
    private val createVariationUseCase: CreateVariationUseCase,
    private val updateVariationUseCase: UpdateVariationUseCase
) : BaseViewModel() {

    /**
     * Stays null until setupDescription is called. While null, loadDescriptionSingleFlow fetches
     * from the repository, and a submit sends an empty string as content.
     */
    private var variationDescription: String? = null

    private var variationTitle: String = ""
    /**
     * Used as the key for the content cache after a successful update. It stays empty if
     * setupDescriptionPath only ever gets null.
     */
    private var variationDescriptionPath: String = ""

    /**
     * Four fixed slots, where a null means the slot is empty. The array is changed in place, so
     * replacing a slot does not notify observers.
     */
    val variationExercises = MutableLiveData<Array<Exercise?>>().apply {
        value = arrayOfNulls(4)
    }

    val errorStream = SingleLiveEvent<Throwable>()
    val loadingStream = SingleLiveEvent<Boolean>()
    val onVariationUpdatedSuccessfully = SingleLiveEvent<UpdateVariationModel>()

    /**
     * Returns the locally set description if there is one. Otherwise it returns only the first
     * text the repository emits for url.
     */
    fun loadDescriptionSingleFlow(url: String): Flow<String> =
        variationDescription?.let { flowOf(it) }
            ?: iContentRepository.fetchContentAsText(url).take(1)

    fun createVariation(shareWithTeam: Boolean) {
        // Converted once, so the request and the success model carry the same HTML.
        val html = variationDescription?.let { it.toHtml() }.orEmpty()

        // The ExerciseCollection is built when this method runs, before the validator is
        // subscribed. Its ids come from the non-null slots in slot order, with duplicates still
        // included.
        val disposable = obtainValidator()
            .andThen(
                createVariationUseCase.executeAsync(
                    ExerciseCollection(
                        title = variationTitle,
                        content = html,
                        share = shareWithTeam,
                        exerciseIds = variationExercises.value?.mapNotNull { it?.id }!!
                    )
                )
            )
            .doOnSubscribe { loadingStream.value = true }
            .doFinally { loadingStream.value = false }
            .subscribe(
                { _ ->
                    sharedFiltersModule.cachedLibraryData.apply {
                        // Drops the shared cached exercise collections after a successful save.
                        exerciseCollectionsData = null
                    }
                    // Carries the non-null exercises in slot order, plus the HTML that was sent.
                    onVariationUpdatedSuccessfully.postValue(
                        UpdateVariationModel(
                            title = variationTitle,
                            content = html,
                            exercises = (variationExercises.value ?: emptyArray()).filterNotNull()
                        )
                    )
                },
                { throwable -> errorStream.value = throwable }
            )

        addToDisposableBag(disposable)
    }

    fun updateVariation(id: Int, shareWithTeam: Boolean) {
        val html = variationDescription?.let { it.toHtml() }.orEmpty()

        val disposable = obtainValidator()
            .andThen(
                updateVariationUseCase.executeAsync(
                    Pair(
                        id,
                        ExerciseCollection(
                            title = variationTitle,
                            content = html,
                            share = shareWithTeam,
                            exerciseIds = variationExercises.value?.mapNotNull { it?.id }!!
                        )
                    )
                )
            ).doOnSubscribe { loadingStream.value = true }
            .doFinally { loadingStream.value = false }
            .subscribe(
                { _ ->
                    sharedFiltersModule.cachedLibraryData.apply {
                        exerciseCollectionsData = null
                    }

                    // Only the update path writes the new HTML into the content cache, under
                    // variationDescriptionPath.
                    updateCachedContent(html)
                    onVariationUpdatedSuccessfully.postValue(
                        UpdateVariationModel(
                            title = variationTitle,
                            content = html,
                            exercises = (variationExercises.value ?: emptyArray()).filterNotNull()
                        )
                    )
                },
                { errorStream.value = it }
            )

        addToDisposableBag(disposable)
    }

    private fun obtainValidator() = Completable.create { emitter ->
        variationExercises.value?.apply {
            // For slots [A, A, B, null], there are 3 non-null entries but 2 distinct ids, so the
            // duplicate error fires. For [A, null, null, null], the count is 1, below 2, so the
            // minimum-count error fires.
            val exercises = this.filterNotNull().distinctBy { it.id }
            when {
                // The duplicate check comes first, so [A, A, null, null] reports duplicates, not
                // too few exercises. If the array is null, both exercise checks are skipped.
                exercises.size != this.filterNotNull().size -> if (!emitter.isDisposed) {
                    emitter.onError(DuplicatedExercisesError())
                    return@create
                }
                exercises.size < MINIMUM_EXERCISE_COUNT -> if (!emitter.isDisposed) {
                    emitter.onError(MinimumExercisesCountError())
                    return@create
                }
            }
        }

        when {
            // Checked only after the exercise rules pass, so a form with an empty title and one
            // exercise reports the exercise error.
            variationTitle.isEmpty() -> if (!emitter.isDisposed) {
                emitter.onError(EmptyVariationNameError())
                return@create
            }
        }
        if (!emitter.isDisposed) {
            emitter.onComplete()
        }
    }

    fun setupTitle(text: String) {
        variationTitle = text
    }

    fun setupDescription(text: String) {
        variationDescription = text
    }

    fun setupDescriptionPath(variationDescriptionPath: String?) {
        // A null path leaves the previously stored path unchanged.
        variationDescriptionPath?.let {
            this.variationDescriptionPath = it
        }
    }

    fun updateVariationExercises(exercise: Exercise?, position: Int) {
        // A position outside 0..3 throws ArrayIndexOutOfBoundsException. A null exercise clears
        // the slot.
        variationExercises.value?.set(position, exercise)
    }

    private fun updateCachedContent(text: String) {
        iContentRepository.updateContent(variationDescriptionPath, text)
    }

    /**
     * Serializable so it can travel as an Intent extra, which UpdateVariationContract reads back.
     */
    data class UpdateVariationModel(
        val title: String,
        private val content: String,
        val exercises: List<Exercise>
    ) : Serializable

    companion object {
        private const val MINIMUM_EXERCISE_COUNT = 2
    }
}
