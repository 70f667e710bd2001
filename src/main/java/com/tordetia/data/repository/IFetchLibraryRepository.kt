package com.tordetia.data.repository

import com.tordetia.models.PracticeTemplate

import io.reactivex.rxjava3.core.Single

/**
 * Returns models.PracticeTemplate, not the request type used when saving or editing.
 */
interface IFetchLibraryRepository {
    /**
     * Get a list of practice templates
     *
     * @return A single containing the practice templates
     */
    fun fetchPracticeTemplates(): Single<List<PracticeTemplate>>
}
