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
     * Fetch content by path.
     * @param contentPath
     * @return content as Flow object.
     */
    fun fetchContent(contentPath: String): Flow<String>

    /**
     * Fetch content by path as plain text.
     * @param contentPath
     * @return content as Flow<String> object.
     */
    fun fetchContentAsText(contentPath: String): Flow<String>

    /**
     * Prepare and transform raw content for displaying.
     */
    suspend fun prepareContent(content: String): String

    /**
     * Update content to storage
     * @param contentPath
     * @param content
     */
    fun updateContent(contentPath: String, content: String)
    /**
     * onError carries no cause, so callers cannot tell one failure from another.
     */
    interface ResultCallback<E> {
        fun onResult(result: E)
        fun onError()
    }
}
