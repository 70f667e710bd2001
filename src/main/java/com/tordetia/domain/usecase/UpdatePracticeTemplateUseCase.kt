/*
 * Updates a practice template, taking one Pair because CompletableCase passes a single input
 * value.
 */
package com.tordetia.domain.usecase

import com.tordetia.data.repository.IEditPracticeTemplateRepository
import com.tordetia.domain.base.CompletableCase
import com.tordetia.models.request.PracticeTemplate
import io.reactivex.rxjava3.core.Completable

class UpdatePracticeTemplateUseCase (private val iEditPracticeTemplateRepository: IEditPracticeTemplateRepository
                                   ) : CompletableCase<Pair<Int, PracticeTemplate>>() {

    /**
     * The Int (first) and the template (second) go to the repository in that order.
     */
    override fun buildTask(data: Pair<Int, PracticeTemplate>): Completable =
        iEditPracticeTemplateRepository.editPracticeTemplate(data.first, data.second)
}
