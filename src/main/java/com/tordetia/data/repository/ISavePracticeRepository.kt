package com.tordetia.data.repository

import com.tordetia.models.request.PracticeTemplate

import io.reactivex.rxjava3.core.Completable

/**
 * Takes the request PracticeTemplate model, not the one the library fetch returns.
 */
interface ISavePracticeRepository {
    /**
     * Saves a practice template
     *
     * @return Resolves with a success when the save is successful
     */
    fun savePractice(template: PracticeTemplate): Completable
}
