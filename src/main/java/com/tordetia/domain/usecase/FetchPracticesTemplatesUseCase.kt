/*
 * Fetches the list of practice templates from the library repository. Callers use executeAsync,
 * which adds IO subscription and main-thread delivery.
 */
package com.tordetia.domain.usecase

import com.tordetia.data.repository.IFetchLibraryRepository
import com.tordetia.domain.base.NoInputSingleCase
import com.tordetia.models.PracticeTemplate
import io.reactivex.rxjava3.core.Single

class FetchPracticesTemplatesUseCase(private val iFetchLibraryRepository: IFetchLibraryRepository): NoInputSingleCase<List<PracticeTemplate>>() {

    override fun buildTask(): Single<List<PracticeTemplate>> = iFetchLibraryRepository.fetchPracticeTemplates()
}
