/*
 * Wraps the API client's save, update and remove calls for exercise collections. Each call sends
 * its request on the IO scheduler and delivers its result on the Android main thread.
 */
package com.tordetia.data.repository.impl

import com.tordetia.api.ApiService
import com.tordetia.data.repository.IManageVariationsRepository
import com.tordetia.models.request.ExerciseCollection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class ManageVariationsRepository(private val apiService: ApiService) : IManageVariationsRepository {

    /**
     * Emits whatever the save call returns, typed as Any, with no mapping here.
     */
    override fun createVariation(variation: ExerciseCollection): Single<Any> =
        apiService
            .client()
            .saveExerciseCollection(variation)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())


    /**
     * The id picks which collection the given body overwrites.
     */
    override fun updateVariation(id: Int, variation: ExerciseCollection): Single<Any> =
        apiService
            .client()
            .updateExerciseCollection(id, variation)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Carries no value and only signals completion or the call's error.
     */
    override fun removeVariation(id: Int): Completable =
            apiService
                    .client()
                    .removeExerciseCollection(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
}
