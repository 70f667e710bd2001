package com.tordetia.data.repository

import com.tordetia.models.request.ExerciseCollection

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * Create and update emit Single<Any>, so callers can rely only on success or error, not on the
 * emitted value.
 */
interface IManageVariationsRepository {
    /**
     * Creates a variation
     */
    fun createVariation(variation: ExerciseCollection): Single<Any>

    /**
     * Updates a variation with the passed in id.
     */
    fun updateVariation(variationId: Int, variation: ExerciseCollection): Single<Any>

    /**
     * Removes a variation with the passed in id. Returns a completable that completes or errors
     */
    fun removeVariation(variationId: Int): Completable
}
