/*
 * Updates an exercise collection, packing the id and body into one Pair because SingleCase takes a
 * single input. The repository's result passes through unchanged as Any.
 */
package com.tordetia.domain.usecase

import com.tordetia.data.repository.IManageVariationsRepository
import com.tordetia.domain.base.SingleCase
import com.tordetia.models.request.ExerciseCollection
import io.reactivex.rxjava3.core.Single

class UpdateVariationUseCase(private val iManageVariationsRepository: IManageVariationsRepository) : SingleCase<Pair<Int, ExerciseCollection>, Any>() {

    override fun buildTask(data: Pair<Int, ExerciseCollection>): Single<Any> = iManageVariationsRepository.updateVariation(data.first, data.second)
}
