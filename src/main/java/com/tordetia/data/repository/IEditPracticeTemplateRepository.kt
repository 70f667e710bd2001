/*
 * Contract for editing an existing practice template by id, given either the template alone or one
 * carrying exercise ids; each call returns a Completable.
 */
package com.tordetia.data.repository

import com.tordetia.models.request.PracticeTemplate
import com.tordetia.models.request.PracticeTemplateWithExercisesIds

import io.reactivex.rxjava3.core.Completable

interface IEditPracticeTemplateRepository {
    fun editPracticeTemplate(templateId: Int, template: PracticeTemplate?): Completable
    fun editPracticeTemplate(
        templateId: Int,
        template: PracticeTemplateWithExercisesIds?
    ): Completable
}
