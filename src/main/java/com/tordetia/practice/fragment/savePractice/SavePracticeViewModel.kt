/*
 * Collects a practice template's title, description-derived content and practice id into one
 * shared request, then sends it either as a new save or as an update of the current practice's
 * template. Description content is prepared asynchronously on defaultDispatcher and tracked in
 * contentJob, which both send paths join before submitting, so the request carries the newest
 * content. On success both paths clear the cached template data, write the content to the
 * practice's content path and fire onPracticeSavedSuccessfully. Failures go to errorStream, and
 * loadingStream is true while a request runs. setupPractice must run first, or neither send path
 * has anything to send.
 */
package com.tordetia.practice.fragment.savePractice

import androidx.lifecycle.viewModelScope
import com.tordetia.data.repository.IContentRepository
import com.tordetia.domain.usecase.SavePracticeUseCase
import com.tordetia.domain.usecase.UpdatePracticeTemplateUseCase
import com.tordetia.library.shared.SharedFiltersModule
import com.tordetia.models.Practice
import com.tordetia.models.request.PracticeTemplate
import com.tordetia.practice.PracticeService
import com.tordetia.shared.livedata.SingleLiveEvent
import com.tordetia.shared.viewmodel.BaseViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

class SavePracticeViewModel(
    private val sharedFiltersModule: SharedFiltersModule,
    private val iContentRepository: IContentRepository,
    private val savePracticeUseCase: SavePracticeUseCase,
    private val updatePracticeTemplateUseCase: UpdatePracticeTemplateUseCase,
    private val practiceService: PracticeService,
    private val defaultDispatcher: CoroutineDispatcher,
) : BaseViewModel() {

    private var practice: Practice? = null

    /**
     * Holds the latest content-preparation job. Each send waits on it, and each new description
     * cancels the one before it.
     */
    private var contentJob: Job? = null

    /**
     * Filled by the setup methods and sent as is by both the save and the update paths.
     */
    val savePracticeTemplateRequest = PracticeTemplate()

    val errorStream: SingleLiveEvent<Throwable?> = SingleLiveEvent()
    val onPracticeSavedSuccessfully: SingleLiveEvent<Nothing?> = SingleLiveEvent()
    val loadingStream: SingleLiveEvent<Boolean> = SingleLiveEvent()

    fun savePractice() {
        // Without a practice id nothing is sent and no event is emitted.
        val practiceId = savePracticeTemplateRequest.practiceId ?: return

        viewModelScope.launch {
            // The content of the last description change is ready before anything is sent.
            contentJob?.join()
            savePracticeUseCase.executeAsync(savePracticeTemplateRequest)
                .doOnSubscribe { loadingStream.value = true }
                .doFinally { loadingStream.value = false }
                .subscribe(
                    {
                        // After saving, the practice is fetched again by id so practiceService is
                        // given the fetched copy.
                        Practice.fetchPractice(practiceId) { practice, error ->
                            when {
                                practice != null -> {
                                    practiceService.updatePractice(practice)
                                    sharedFiltersModule.cachedLibraryData.practiceTemplatesData = null
                                    updateCachedContent()
                                    onPracticeSavedSuccessfully.call()
                                }
                                // If both practice and error are null, no event fires at all, so
                                // the caller sees neither success nor failure.
                                error != null -> errorStream.value = Exception(error.message)
                            }
                        }
                    },
                    { errorStream.value = it },
                )
        }
    }

    fun updatePractice() {
        // Requires setupPractice with a practice whose template id is set. Otherwise !! throws
        // here, before any coroutine starts.
        val id = practice?.practiceTemplate?.id!!.toInt()
        viewModelScope.launch {
            // The content of the last description change is ready before anything is sent.
            contentJob?.join()
            updatePracticeTemplateUseCase.executeAsync(id to savePracticeTemplateRequest)
                .doOnSubscribe { loadingStream.value = true }
                .doFinally { loadingStream.value = false }
                .subscribe(
                    {
                        sharedFiltersModule.cachedLibraryData.practiceTemplatesData = null
                        updateCachedContent()
                        onPracticeSavedSuccessfully.call()
                    },
                    { errorStream.value = it },
                )
        }
    }

    // region SETUP
    fun setupTitle(title: String) {
        savePracticeTemplateRequest.title = title
    }

    fun setupDescription(description: String) {
        // Content is filled in later on defaultDispatcher, so it is present only after
        // prepareContent returns. Each change waits for the one before, so the newest is kept.
        val previous = contentJob
        contentJob = viewModelScope.launch(defaultDispatcher) {
            // Example: for "a" then quickly "ab", the "ab" job cancels the "a" job and waits for
            // it to end. Even if the "a" assignment still completes, "ab" is written after it and
            // is the content left in the request.
            previous?.cancelAndJoin()
            savePracticeTemplateRequest.content = iContentRepository.prepareContent(description)
        }
    }

    fun setupPractice(_practice: Practice) {
        practice = _practice
        savePracticeTemplateRequest.practiceId = _practice.id
    }

    fun getPracticeModel() = practice

    // endregion

    private fun updateCachedContent() {
        // Content is written only when the practice has a content path and content has been
        // prepared. Otherwise this does nothing.
        practice?.contentPath?.let { contentPath ->
            savePracticeTemplateRequest.content?.let { content ->
                iContentRepository.updateContent(contentPath, content)
            }
        }
    }
}
