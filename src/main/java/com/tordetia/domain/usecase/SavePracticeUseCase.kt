/*
 * Saves a request practice template through the repository. executeAsync from CompletableCase
 * applies the IO and main-thread schedulers around the call.
 */
package com.tordetia.domain.usecase

import com.tordetia.data.repository.ISavePracticeRepository
import com.tordetia.domain.base.CompletableCase
import com.tordetia.models.request.PracticeTemplate
import io.reactivex.rxjava3.core.Completable

class SavePracticeUseCase(private val iSavePracticeRepository: ISavePracticeRepository) : CompletableCase<PracticeTemplate>() {

    override fun buildTask(data: PracticeTemplate): Completable = iSavePracticeRepository.savePractice(data)
}
