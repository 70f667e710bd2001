/*
 * Fetches practice templates through the use case and passes the result to the shared filters
 * module instead of keeping it here. Loading state and failures go out as single-shot events for
 * the fragment to observe.
 */
package com.tordetia.library.practices

import android.util.Log
import com.tordetia.domain.usecase.FetchPracticesTemplatesUseCase
import com.tordetia.library.shared.SharedFiltersModule
import com.tordetia.shared.livedata.SingleLiveEvent
import com.tordetia.shared.viewmodel.BaseViewModel

class PracticesLibraryViewModel(
    private val fetchPracticesTemplatesUseCase: FetchPracticesTemplatesUseCase,
    private val sharedFiltersModule: SharedFiltersModule
) : BaseViewModel() {

    val progressEvent = SingleLiveEvent<Boolean>()
    val errorEvent = SingleLiveEvent<Throwable>()

    fun fetchPracticeTemplates() {
        val subscription = fetchPracticesTemplatesUseCase.executeAsync()
            .doOnSubscribe { progressEvent.value = true }
            .doFinally { progressEvent.value = false }
            .subscribe({
                // Fetched templates become the shared module's starting data. The fragment sees
                // them through filteredPractices, not through this view model.
                sharedFiltersModule.setupInitialValueByPractices(it)
            }, {
                Log.d("", it.localizedMessage.orEmpty())
                // The fragment tells the user that the load failed.
                errorEvent.value = it
            })
        addToDisposableBag(subscription)
    }
}
