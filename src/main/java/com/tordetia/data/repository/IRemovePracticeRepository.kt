package com.tordetia.data.repository

import io.reactivex.rxjava3.core.Completable

/**
 * Deletion returns no value; the outcome is known only through the Completable.
 */
interface IRemovePracticeRepository {
    /**
     * Deletes a practice
     *
     * @param practiceId The id of the practice to be deleted
     * @return A completable is returned which will notify when the operation has completed or error
     */
    fun removePractice(practiceId: Int): Completable
}
