/*
 * Returns the ApiService client's practice template list as a Single, with no scheduler, caching
 * or mapping added, so callers choose the threads themselves.
 */
package com.tordetia.data.repository.impl

import com.tordetia.api.ApiService
import com.tordetia.data.repository.IFetchLibraryRepository
import com.tordetia.models.PracticeTemplate

import io.reactivex.rxjava3.core.Single

class FetchLibraryRepository(private val apiService: ApiService) : IFetchLibraryRepository {

    override fun fetchPracticeTemplates(): Single<List<PracticeTemplate>> {
        return apiService.client()
                .getPracticeTemplates()
    }

}
