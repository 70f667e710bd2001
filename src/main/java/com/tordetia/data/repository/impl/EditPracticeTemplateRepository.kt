/*
 * Sends practice template updates through the ApiService client, with one overload taking a full
 * PracticeTemplate and another taking a PracticeTemplateWithExercisesIds. Both run the call on the
 * IO scheduler and deliver completion or error on the Android main thread.
 */
package com.tordetia.data.repository.impl

import com.tordetia.api.ApiService
import com.tordetia.data.repository.IEditPracticeTemplateRepository
import com.tordetia.models.request.PracticeTemplate
import com.tordetia.models.request.PracticeTemplateWithExercisesIds

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers

class EditPracticeTemplateRepository(private val apiService: ApiService) : IEditPracticeTemplateRepository {

    override fun editPracticeTemplate(practiceTemplateId: Int, template: PracticeTemplate?): Completable {
        return apiService.client()
                .updatePracticeTemplate(practiceTemplateId, template)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Uses the same id and scheduling as the overload above. Only the body type differs, and it
     * selects the client's matching updatePracticeTemplate.
     */
    override fun editPracticeTemplate(practiceTemplateId: Int, templateIds: PracticeTemplateWithExercisesIds?): Completable {
        return apiService.client()
                .updatePracticeTemplate(practiceTemplateId, templateIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
