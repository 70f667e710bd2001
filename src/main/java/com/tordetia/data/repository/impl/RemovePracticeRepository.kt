/*
 * Deletes a practice template by id through the API client. The request is subscribed on the IO
 * scheduler, and completion or error is delivered on the Android main thread.
 */
package com.tordetia.data.repository.impl

import com.tordetia.api.ApiService
import com.tordetia.data.repository.IRemovePracticeRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers

class RemovePracticeRepository(private val apiService: ApiService) : IRemovePracticeRepository {

    /**
     * The id goes straight to the delete call.
     */
    override fun removePractice(id: Int): Completable =
        apiService
            .client()
            .deletePracticeTemplate(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
