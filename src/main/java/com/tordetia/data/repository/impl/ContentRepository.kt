/*
 * Loads content HTML by path, taking it from an in-memory map when present and otherwise
 * requesting it through ApiService and storing the reply. Keys are normalized by
 * prepareContentPath, so updateContent and fetchContent share entries whether or not a path has a
 * "/v1/" segment. Flow callers go through fetchContentFlow, which wraps the callback lookup, and
 * then convert or rewrite the HTML on defaultDispatcher. Callback callers use fetchContentHtml,
 * which picks an HTML source and passes it to processContentHtml, where URL processing runs on one
 * background thread and the result is delivered on the main looper.
 */
package com.tordetia.data.repository.impl

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.tordetia.api.ApiService
import com.tordetia.data.repository.IContentRepository
import com.tordetia.models.Content
import com.tordetia.models.Lesson
import com.tordetia.util.HtmlUtils

import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class ContentRepository(private val apiService: ApiService,
                        private val defaultDispatcher: CoroutineDispatcher) : IContentRepository {

    /**
     * Results from processContentHtml are posted through this handler, so onResult on that path
     * runs on the main thread.
     */
    private val notifyHandler = Handler(Looper.getMainLooper())
    /**
     * A single worker thread, so URL processing jobs run one at a time in submission order.
     */
    private val processHtmlExecutor = Executors.newSingleThreadExecutor()
    private val contentCache = mutableMapOf<String, String>()

    override suspend fun prepareContent(value: String): String {
        return withContext(defaultDispatcher) {
            with(HtmlUtils) { value.toHtml() }
        }
    }

    override fun updateContent(contentPath: String, value: String) {
        val fixedContentPath = prepareContentPath(contentPath)
        Log.d("ContentRepository", "updateContent, path $fixedContentPath value $value")
        // Overwrites any cached or remotely loaded HTML, and later fetches for the same normalized
        // path return this value without a request.
        contentCache[fixedContentPath] = value
    }

    override fun fetchContentAsText(contentPath: String): Flow<String> {
        return fetchContentFlow(contentPath)
            .map { content -> with(HtmlUtils) { content.fromHtml() } }
            .flowOn(defaultDispatcher)
    }

    override fun fetchContent(contentPath: String): Flow<String> {
        return fetchContentFlow(contentPath)
                .map { content -> with(HtmlUtils) { content.processUrls() } }
                .flowOn(defaultDispatcher)
    }

    override fun fetchContentHtml(content: Content, callBack: IContentRepository.ResultCallback<String>) {
        if (content.contentPath.isNotEmpty()) {
            // A Lesson with non-empty inline HTML skips the lookup. Other content with a path is
            // fetched, and on error it falls back to its own contentHtml, which leads to onError
            // if that is empty too.
            if (content is Lesson && !content.contentHtml.isNullOrEmpty()) {
                processContentHtml(content.contentHtml, callBack)
            } else {
                fetchContent(content.contentPath, object : IContentRepository.ResultCallback<String> {
                    override fun onResult(value: String) {
                        processContentHtml(value, callBack)
                    }

                    override fun onError() {
                        processContentHtml(content.contentHtml, callBack)
                    }
                })
            }

        } else {
            processContentHtml(content.contentHtml, callBack)
        }
    }

    // Errors are emitted as an empty string instead of failing the flow.
    private fun fetchContentFlow(contentPath: String): Flow<String> {
        return callbackFlow {
            fetchContent(contentPath, object : IContentRepository.ResultCallback<String> {
                override fun onResult(value: String) {
                    trySend(value)
                }

                override fun onError() {
                    trySend("")
                }
            })
            // Keeps the flow open after the first value until the collector cancels, since nothing
            // here closes the channel.
            awaitClose()
        }
    }

    private fun processContentHtml(contentHtml: String, callBack: IContentRepository.ResultCallback<String>) {
        // Empty HTML calls onError at once on the caller's thread, not through the handler.
        if (contentHtml.isNotEmpty()) {
            processHtmlExecutor.execute {
                val processedContentHtml = with(HtmlUtils) { contentHtml.processUrls() }
                notifyHandler.post { callBack.onResult(processedContentHtml) }
            }
        } else {
            callBack.onError()
        }
    }

    private fun fetchContent(contentPath: String, callBack: IContentRepository.ResultCallback<String>) {
        val fixedContentPath = prepareContentPath(contentPath)
        val content = contentCache[fixedContentPath]
        // Only a missing key triggers a request, so a cached empty string still counts as a hit.
        if (content == null) {
            apiService.getContent(fixedContentPath) { response, error ->
                if (error == null) {
                    Log.d("ContentRepository", "Loaded a content from the remote, path $contentPath")
                    val html = response["html"] as String
                    // The reply is stored under the normalized key before the callback, so the
                    // next fetch for that path is served from the map.
                    contentCache[fixedContentPath] = html
                    callBack.onResult(html)
                } else {
                    Log.d("ContentRepository", "Error caught, error $error, path $contentPath")
                    callBack.onError()
                }
            }
        } else {
            Log.d("ContentRepository", "Got a content from the cache, path $contentPath")
            callBack.onResult(content)
        }
    }

    // Cache keys and requests use the path without the "/v1/" segment.
    private fun prepareContentPath(contentPath: String): String {
        // Every occurrence is removed, so "/v1/lessons/5" becomes "lessons/5".
        return contentPath.replace("/v1/", "")
    }

    companion object

}
