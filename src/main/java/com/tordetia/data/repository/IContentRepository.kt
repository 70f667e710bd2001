package com.tordetia.data.repository

import com.tordetia.models.Content

import kotlinx.coroutines.flow.Flow

/**
 * Mixes callback, Flow and suspend styles, so each caller must use the style of the method it
 * calls.
 */
interface IContentRepository {

    /**
     * Fetch the html for the specified content. The result is delivered through the callback.
     *
     * @param content Remote content
     * @param resultCallback Result callback
     */
    fun fetchContentHtml(content: Content, resultCallback: ResultCallback<String>)

    /**
     * Fetch content by id.
     * @param contentId
     * @return content as Flow object.
     */
    fun fetchContent(contentId: String): Flow<String>

    /**
     * Fetch content by id as plain text.
     * @param contentId
     * @return content as Flow<String> object.
     */
    fun fetchContentAsText(contentId: String): Flow<String>

    /**
     * Prepare and transform raw content for displaying.
     */
    suspend fun prepareContent(content: String): String

    /**
     * Update content to storage
     * @param contentId
     * @param content
     */
    fun updateContent(contentId: String, content: String)
    /**
     * onError carries no cause, so callers cannot tell one failure from another.
     */
    interface ResultCallback<E> {
        fun onResult(result: E)
        fun onError()
    }
}
