/*
 * Removes a practice by its Int id through the repository. Going through CompletableCase makes
 * completion arrive on the main thread.
 */
package com.tordetia.domain.usecase

import com.tordetia.data.repository.IRemovePracticeRepository
import com.tordetia.domain.base.CompletableCase
import io.reactivex.rxjava3.core.Completable

class RemovePracticeUseCase(private val iRemovePracticeRepository: IRemovePracticeRepository) : CompletableCase<Int>() {

    override fun buildTask(data: Int): Completable = iRemovePracticeRepository.removePractice(data)
}
