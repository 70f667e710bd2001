/*
 * Creates an exercise collection by handing it to the variations repository. Callers go through
 * SingleCase.executeAsync, so the result arrives on the main thread.
 */
package com.tordetia.domain.usecase

import com.tordetia.data.repository.IManageVariationsRepository
import com.tordetia.domain.base.SingleCase
import com.tordetia.models.request.ExerciseCollection
import io.reactivex.rxjava3.core.Single

class CreateVariationUseCase(private val iManageVariationsRepository: IManageVariationsRepository) : SingleCase<ExerciseCollection, Any>() {

    override fun buildTask(data: ExerciseCollection): Single<Any> = iManageVariationsRepository.createVariation(data)
}
