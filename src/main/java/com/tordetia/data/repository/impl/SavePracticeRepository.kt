/*
 * Sends a practice template to the API client's save call. The request runs on the IO scheduler,
 * and completion or error is signalled on the Android main thread.
 */
package com.tordetia.data.repository.impl

import com.tordetia.api.ApiService
import com.tordetia.data.repository.ISavePracticeRepository
import com.tordetia.models.request.PracticeTemplate
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers

class SavePracticeRepository(private val apiService: ApiService) : ISavePracticeRepository {

    /**
     * Only completion is reported, not any saved data.
     */
    override fun savePractice(template: PracticeTemplate): Completable =
        apiService
            .client()
            .savePracticeAsPracticeTemplate(template)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
